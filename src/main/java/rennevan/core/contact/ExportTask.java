/*
 * Runs exportContacts() on the thread that startExport() creates for it.
 */
package rennevan.core.contact;

/* package */ 
class ExportTask implements Runnable {
	
	final ContactsTransfer transfer;
	
	ExportTask(ContactsTransfer transfer) {
		this.transfer = transfer;
	}

	@Override
	public void run() {
		transfer.exportContacts();
	}
}
