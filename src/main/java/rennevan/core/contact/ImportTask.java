/*
 * Calls importContacts() on the listener's ContactsTransfer from the thread that
 * ImportClickListener starts.
 */
package rennevan.core.contact;

/* package */
class ImportTask implements Runnable {
	
	final ImportClickListener listener;
	
	ImportTask(ImportClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.transfer.importContacts();
	}
}
