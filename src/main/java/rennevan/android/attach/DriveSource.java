/*
 * Lets the user pick a file with the Drive open-file activity and attaches its title and web link
 * rather than its contents. start connects the shared client, or goes straight to onConnected if
 * it already is, and onConnected launches the picker; a failed connection either shows an error
 * dialog or starts a resolution whose result makes handleResult reconnect. The picker's result
 * makes handleResult request the file's metadata, which arrives asynchronously in onResult and is
 * stored through handleMetadata.
 */
package rennevan.android.attach;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;

import rennevan.core.app2.AppController;
import rennevan.core.forms.NameValuePair;

/** AttachSource that picks a file with the Google Drive file picker. */
public class DriveSource implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback, AttachSource {

	/**
	 * Static, so a connected client is reused by later instances; one that must connect again is
	 * built anew, with the current instance and activity as its callbacks.
	 */
	private static GoogleApiClient client;
	private NameValuePair pendingAttachment;
	/**
	 * The activity that launches the picker and any resolution or error dialog; set by start,
	 * which must run before any callback.
	 */
	private Activity activity;
	
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("Rennevan", "GoogleApiClient connection suspended");
	}

	@Override public void start(Activity context) {
		this.activity = context;
		if (client == null || !client.isConnected()) {
			client = new GoogleApiClient.Builder(context)
			.addApi(Drive.API)
			.addScope(Drive.SCOPE_FILE).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		}
		if (!client.isConnected()) {
			client.connect();
		} else {
			onConnected(null);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d("Rennevan", "GoogleApiClient connected");
		IntentSender intentSender = Drive.DriveApi.newOpenFileActivityBuilder().build(client);
		try {
			// Request code 8567 must match the case in handleResult.
			activity.startIntentSenderForResult(intentSender, 8567, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e("Rennevan", "Unable to send intent", e);
		}
	}	 
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.e("Rennevan", "GoogleApiClient connection failed: " + result.toString());
		if (!result.hasResolution()) {
			// With no resolution, the user only sees the Play services error dialog and the flow
			// ends here.
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, 0).show();
			return;
		}
		try {
			// Request code 9795 returns to handleResult, which reconnects.
			result.startResolutionForResult(activity, 9795);
		} catch (IntentSender.SendIntentException e) {
			Log.e("Rennevan", "Exception while starting resolution activity", e);
		}
	}

	@Override
	public void onResult(Result result) {
		// The cast holds because this instance is registered only as the callback of the metadata
		// request in handleResult.
		DriveResource.MetadataResult r = (DriveResource.MetadataResult) result;
		handleMetadata(r);
	}
	
	/** Handles the metadata of the picked file. */
	public void handleMetadata(DriveResource.MetadataResult r) {
		if (r.getStatus().isSuccess()) {
			// pendingAttachment was set by handleResult before the request, so this fills the same
			// object that handleResult received.
			pendingAttachment.name = r.getMetadata().getTitle();
			pendingAttachment.externalUrl = r.getMetadata().getAlternateLink();
			AppController.getInstance().storePicture(pendingAttachment);
		} else {
			Log.d("Rennevan", "Problem while trying to retrieve the file metadata");
		}
	}

	@Override public boolean handleResult(int requestCode, Intent data, NameValuePair attachment) {
		switch (requestCode) {
		case 9795:
			// Reconnecting after a resolution leads again to onConnected, which reopens the
			// picker.
			client.connect();
			break;
		case 8567:
			// The picked file's DriveId comes back in this extra.
			DriveId dI = (DriveId) data.getParcelableExtra(
					"response_drive_id");
			DriveFile driveFile = Drive.DriveApi.getFile(client, dI);
			// Stored before the metadata request so the asynchronous callback finds it; true is
			// returned at once, before the attachment is filled.
			this.pendingAttachment = attachment;
			driveFile.getMetadata(client).setResultCallback(this);
			break;
		default:
			return false;
		} 
		return true;
	}  

}
