package rennevan.android.ui.picker;

import android.app.AlertDialog;
import android.content.DialogInterface;

import rennevan.android.ui.dialog.DialogHelper;

/**
 * A listener that is beeing notified when a dialog is beeing
 * shown.
 */
class ShowListener implements DialogInterface.OnShowListener {

	/**
	 * The owner is kept but not used by onShow.
	 */
	final ChoiceDialog owner;
	ShowListener(ChoiceDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// Styling is applied on show, after the dialog window exists.
		DialogHelper.styleDialog((AlertDialog) dialog);
	}
}
