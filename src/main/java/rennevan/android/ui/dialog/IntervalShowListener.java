/*
 * Applies DialogHelper.styleDialog to the interval dialog once it is shown, when its buttons
 * already exist.
 */
package rennevan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

class IntervalShowListener implements DialogInterface.OnShowListener {
	final IntervalPickerDialog dialog;
	
	IntervalShowListener(IntervalPickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(final DialogInterface dialog) {
		DialogHelper.styleDialog((AlertDialog)dialog);
	}
}
