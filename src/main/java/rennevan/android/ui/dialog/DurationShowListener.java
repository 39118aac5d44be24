/*
 * Applies DialogHelper.styleDialog to the duration dialog once it is shown, when its buttons
 * already exist.
 */
package rennevan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DurationShowListener implements DialogInterface.OnShowListener {
	final DurationPickerDialog dialog;
	
	DurationShowListener(DurationPickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(final DialogInterface dialog) {
		DialogHelper.styleDialog((AlertDialog)dialog);
	}
}
