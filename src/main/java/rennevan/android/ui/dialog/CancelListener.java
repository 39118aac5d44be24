/*
 * Handles OK on ItemPickerView's empty-list alert: it closes the dialog and tells the picker's
 * outer callback that nothing was chosen.
 */
package rennevan.android.ui.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	
	final ItemPickerView owner;

	CancelListener(ItemPickerView panelview) {
		this.owner=panelview;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Uses the picker's outer callback directly, not the picker's own onCancelled.
		owner.callback.onCancelled();	
	}

}
