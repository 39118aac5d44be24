/*
 * Runs both transfer directions through one ContactsSync and one ContactImporter that all methods
 * share. importContacts(), exportContacts() and importVCard() are synchronized on this object, so
 * they never overlap on one instance. The phone-to-Rennevan import runs in a single database
 * transaction. Export hands each contact taken from the importer's cache to ContactsSync. A VCard
 * stream is imported with one transaction per contact. startExport() and the confirmImport()
 * dialog run the phone transfers on new threads.
 */
package rennevan.core.contact;

import Evsavan.sony.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.util.ArrayList;

import rennevan.core.app2.AppController;
import rennevan.core.database.Database;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.MessageType;
import rennevan.core.json.JsStringUtil;
import rennevan.core.vcard.VCardParser;

/**
 * Imports phone contacts into Rennevan and exports Rennevan contacts to the phone
 */
public class ContactsTransfer {

	private Database dbHelper;
	private HostCallbacks reporter;
	private ContactsSync contactsSync;
	// other instances
	private ContactImporter converter;

	public ContactsTransfer(Context androidContext, Database dbHelper, HostCallbacks reporter) {
		this.dbHelper = dbHelper;
		this.reporter = reporter;
		contactsSync = new ContactsSync(androidContext);
		converter = new ContactImporter();
	}

	final synchronized void importContacts() {

        // connect here...
		reporter.showStatus("Loading Phone Contacts...", MessageType.PROGRESS);
		if (!contactsSync.open()) {
			reporter.showStatus("Error while opening phone Contacts", MessageType.ERROR);
			return;
		}
		
		// OPEN DONE! Proceed with import..
		converter.start(AppController.getSettings().get("username"));
		
		reporter.showStatus("Importing...", MessageType.PROGRESS);
		SQLiteDatabase db = dbHelper.getDatabase();
		// All contacts share one transaction, so an exception from any of them rolls back every
		// row imported in this run.
		db.beginTransaction();
		int count = 0;
		boolean failed = false;
		try {

			while (true) {
				Contact contact = contactsSync.nextContact();
				if (contact == null) break;
				count++;				
				converter.importContact(contact, db);
				// Progress is shown every 50 contacts, for example at 50, 100 and 150.
				if (count % 50 == 0) {
					reporter.showStatus("Importing (" + count + ")", MessageType.PROGRESS);
				}
			}
			db.setTransactionSuccessful();
			
		} catch (Exception ex) {
			failed = true;
			reporter.showStatus(ex.getMessage(), MessageType.ERROR);
		} finally {
			db.endTransaction();
		}
		
		// Not run when open() fails. It is not in a finally block, so it runs after the rollback
		// as well; after a rollback the error stays shown and no result follows.
		contactsSync.close();
		converter.reset();		
		if (failed) return;
		// D O N E
		reporter.showStatus(converter.getResultMessage(), MessageType.INFO);
		AppController.getInstance().runWhenReady(false, null);
	}

    final synchronized void exportContacts() {

        // connect here...
		reporter.showStatus("Loading Phone Contacts...", MessageType.PROGRESS);
		if (!contactsSync.open()) {
			reporter.showStatus("Error while opening phone Contacts", MessageType.ERROR);
			return;
		}
		
		// OPEN DONE! Proceed with export..
		SQLiteDatabase db = dbHelper.getDatabase();
		int count = 0;
		try {
			converter.loadCache(db);
			while (true) {
				Contact contact = converter.next();
				if (contact == null) break;					
				count++;
				// saveContact() may write a batch to the phone each time 100 contacts are queued.
				// The rest is written by close() in the finally block, even after an error.
				contactsSync.saveContact(contact);
				if (count % 20 == 0) {
					reporter.showStatus("Exporting (" + count + ")", MessageType.PROGRESS);
				}
			}
			reporter.showStatus("Export complete (" + count + ")", MessageType.INFO);
		} catch (Exception ex) {
			// If saveContact() throws, count is the 1-based position of that contact. A failure in
			// loadCache() reports 0.
			reporter.showStatus("Export Error at Contact number : " + (count), MessageType.ERROR);
		} finally {
			converter.reset();
			contactsSync.close();
		}
	}
	
	
	public void startExport() {
		 // Export runs on its own thread, so this call returns at once and progress arrives
		 // through the reporter.
		 new Thread(new ExportTask(this)).start();
	}
	 
	public synchronized void importVCard(InputStream contactData) {

		reporter.showStatus("Importing Contact VCard...", MessageType.PROGRESS);
		
		ArrayList<Contact> contacts = VCardParser.parse(contactData);

		if (contacts.size() == 0)
			reporter.showStatus("Error while parsing VCard file", MessageType.ERROR);
		else {
			converter.start(AppController.getSettings().get("username"));

			String contactId = null;
			int imported = 0;
			SQLiteDatabase db = dbHelper.getDatabase();
			// Each card gets its own transaction, so a failing card is reported and skipped
			// without undoing the others. imported counts only the committed cards.
			for (Contact importedContact : contacts) {
				db.beginTransaction();
				try {
					contactId = converter.importContact(importedContact, db);
					db.setTransactionSuccessful();
					imported++;
				}
				catch(Exception ex) {
					reporter.showStatus(ex.getMessage(), MessageType.ERROR);
				}
				finally{
					db.endTransaction();
				}
			}
			converter.reset();

			reporter.showStatus(null, MessageType.PROGRESS);

			AppController.getInstance().runWhenReady(false, null);
			
			// contactId holds the id from the last successful import. If a single card fails,
			// contactId stays null and the list view opens instead.
			if (contacts.size() == 1 && contactId != null) {
				String script = "Contacts.viewContact(id)";
				// The id is quoted for JavaScript before it is put into the script that opens that
				// contact.
				script = script.replace("id", JsStringUtil.quote(contactId));
				AppController.getInstance().navigateTo(script);
			}
			else {
				AppController.getInstance().openPage("Contacts", null);
				reporter.showStatus(imported + " imported VCards", MessageType.INFO);
			}
		}
	}

    public void confirmImport() {
		DialogInterface.OnClickListener listener = new ImportClickListener(this);
		AlertDialog.Builder b = new AlertDialog.Builder(AppController.getInstance().getContext());
		b.setTitle(R.string.Confirm);
		b.setMessage("Import Phone Contacts into Rennevan?");
		// OK starts the import on a background thread through ImportClickListener. Cancel has no
		// listener and only closes the dialog.
		b.setPositiveButton(android.R.string.ok, listener);
		b.setNegativeButton(android.R.string.cancel, null);
		b.create();
		b.show();
    }
}
