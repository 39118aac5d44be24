/*
 * Applies DialogHelper.styleDialog to the choice dialog given at construction, which is the same
 * dialog whose show event triggers it.
 */
package rennevan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SingleChoiceShowListener implements DialogInterface.OnShowListener {
	final SingleChoiceDialog owner;
	private final AlertDialog dialog;
	
	SingleChoiceShowListener(SingleChoiceDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(final DialogInterface dlg) {
		DialogHelper.styleDialog(dialog);
	}
}
