/*
 * Attaches a Dropbox file as a preview link chosen with the Dropbox chooser, offered only when an
 * installed app handles the Dropbox preview intent.
 */
package rennevan.android.attach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dropbox.chooser.android.DbxChooser;

import rennevan.core.forms.NameValuePair;
import rennevan.core.app2.AppController;

public class DropboxSource implements AttachSource {

	public static boolean isAvailable(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent testIntent = new Intent("com.dropbox.android.intent.action.GET_PREVIEW");
		// Checks only whether some activity resolves the action; nothing is launched.
		return pm.resolveActivity(testIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;  
	}
	
	@Override public void start(Activity context) {
		DbxChooser ch = new DbxChooser("YOUR_DROPBOX_APP_KEY");
		ch.forResultType(DbxChooser.ResultType.PREVIEW_LINK).launch(context, 
				989);
	}

	@Override public boolean handleResult(int requestCode, Intent data, NameValuePair attachment) {
		// The chooser result is read from the intent, and the attachment gets the file name and
		// link, with no file data.
		if (requestCode != 989) return false;
		DbxChooser.Result result = new DbxChooser.Result(data);
		attachment.name = result.getName();
		attachment.externalUrl = result.getLink().toString();
		AppController.getInstance().storePicture(attachment);
		return true;
	}

}
