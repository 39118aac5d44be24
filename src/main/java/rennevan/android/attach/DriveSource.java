package rennevan.android.attach;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.m;
import com.google.android.gms.common.api.n;
import com.google.android.gms.common.api.o;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.api.x;
import com.google.android.gms.common.d;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.a;
import com.google.android.gms.drive.g;
import com.google.android.gms.drive.j;

import rennevan.core.app2.AppController;
import rennevan.core.forms.NameValuePair;

/** AttachSource that picks a file with the Google Drive file picker. */
public class DriveSource implements o, p, x, AttachSource {

	/**
	 * Static, so a connected client is reused by later instances; one that must connect again is
	 * built anew, with the current instance and activity as its callbacks.
	 */
	private static m client;
	private NameValuePair pendingAttachment;
	private Activity activity;
	
	@Override
	public void a(int cause) {
		Log.d("Rennevan", "GoogleApiClient connection suspended");
	}

	@Override public void start(Activity context) {
		this.activity = context;
		if (client == null || !client.d()) {
			client = new n(context)
			.a(a.f)
			.a(a.b).a((o) this).a((p) this).b();
		}
		// When already connected, the picker opens at once through the connected callback.
		if (!client.d()) {
			client.b();
		} else {
			a((Bundle) null);
		}
	}

	@Override
	public void a(Bundle connectionHint) {
		Log.d("Rennevan", "GoogleApiClient connected");
		IntentSender intentSender = a.h.a().a(client);
		try {
			// Request code 8567 must match the case in handleResult.
			activity.startIntentSenderForResult(intentSender, 8567, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e("Rennevan", "Unable to send intent", e);
		}
	}	 
	
	@Override
	public void a(ConnectionResult result) {
		Log.e("Rennevan", "GoogleApiClient connection failed: " + result.toString());
		// Failures without a resolution show an error dialog; others launch the resolution
		// activity.
		if (!result.a()) {
			d.a(result.c(), activity, 0).show();
			return;
		}
		try {
			// Request code 9795 returns to handleResult, which reconnects.
			result.a(activity, 9795);
		} catch (IntentSender.SendIntentException e) {
			Log.e("Rennevan", "Exception while starting resolution activity", e);
		}
	}

	@Override
	public void a(w result) {
		j r = (j) result;
		handleMetadata(r);
	}
	
	/** Handles the metadata of the picked file. */
	public void handleMetadata(j r) {
		// The file's name and link go into the attachment saved in handleResult.
		if (r.a().e()) {
			pendingAttachment.name = r.b().b();
			pendingAttachment.externalUrl = r.b().c();
			AppController.getInstance().storePicture(pendingAttachment);
		} else {
			Log.d("Rennevan", "Problem while trying to retrieve the file metadata");
		}
	}

	@Override public boolean handleResult(int requestCode, Intent data, NameValuePair attachment) {
		switch (requestCode) {
		case 9795:
			// After a resolution the client reconnects; on success the picker opens again.
			client.b();
			break;
		case 8567:
			DriveId dI = (DriveId) data.getParcelableExtra(
					"response_drive_id");
			g driveFile = a.h.a(client, dI);
			// Saved because the metadata arrives later in a callback.
			this.pendingAttachment = attachment;
			driveFile.a(client).a(this);
			break;
		default:
			return false;
		} 
		return true;
	}  

}
