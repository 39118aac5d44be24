package rennevan.android.ui.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import rennevan.core.forms.MessageType;

/**
 * Displays a progress dialog or a toast message. Any shown progress is
 * dismissed when an info or error message is shown.
 */
public class AlertHelper {

	private Context context;
	private ProgressDialog progress;
	/**
	 * Static, so a new alert cancels the previous one even when shown from another AlertHelper or
	 * context.
	 */
	private static AlertDialog currentDialog;
	
	public AlertHelper(Context context) {
		this.context = context;
	}

	/**
     * Shows an alert with an OK button, replacing any previous one.
     */
	 public static void showAlert(Context activity, String title, String message){
		 if (currentDialog != null) {
	            currentDialog.cancel();
	            currentDialog = null;
	        }

	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        
	        builder.setTitle(title);
	        builder.setMessage(message);
	       
	        builder.setPositiveButton(android.R.string.ok, null);
	       
	        builder.setCancelable(true);
	        // create() result is unused; show() builds and shows its own dialog.
	        builder.create();
	        currentDialog= builder.show();
	}	 
	 
	/**
	 * Dismisses the progress if any is shown.
	 */
	private void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * Shows a toast for info and error messages, or a progress dialog. A null
	 * progress message dismisses the progress.
	 */
	public void show(String message, MessageType type) {

		switch (type) {
		case INFO: {
			dismissProgress();
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			break;
		}
		case ERROR: {
			dismissProgress();
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			break;
		}
		case PROGRESS: {
			// A null progress message only dismisses the progress and shows nothing.
			if (message == null) {
				dismissProgress();
				break;
			}

			// An open progress dialog is reused with the new message, so repeated calls do not
			// stack dialogs.
			if (progress != null) {
				progress.setMessage(message);
			} else {
				progress = ProgressDialog.show(context, "", message, true);
			}
			break;
		}
		default: {
			break;
		}
		}
	}
}
