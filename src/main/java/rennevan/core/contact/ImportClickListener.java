/*
 * When the dialog's OK button is pressed, starts importContacts() on a new thread through
 * ImportTask, so the dialog callback returns at once.
 */
package rennevan.core.contact;

import android.content.DialogInterface;

/* package */
class ImportClickListener implements DialogInterface.OnClickListener {
	
	final ContactsTransfer transfer;
	
	ImportClickListener(ContactsTransfer transfer) {
		this.transfer = transfer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new Thread(new ImportTask(this)).start();
	}
}
