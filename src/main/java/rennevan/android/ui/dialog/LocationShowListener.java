/*
 * Applies DialogHelper.styleDialog to the location dialog given at construction, which is the same
 * dialog whose show event triggers it.
 */
package rennevan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

class LocationShowListener implements DialogInterface.OnShowListener {
	final LocationChoiceDialog owner;
	private final AlertDialog dialog;
	
	LocationShowListener(LocationChoiceDialog owner, AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(final DialogInterface dlg) {
		DialogHelper.styleDialog(dialog);
	}
}
