/*
 * open() loads every non-deleted raw contact and its data rows into ContactData objects, and
 * indexes those that have a name by normalized name. Import walks that table with nextContact().
 * Export calls saveContact() once per Rennevan contact. A name match, also tried with the last
 * word moved first, updates that phone contact's rows in place. Any other contact is queued and
 * written in ContentProviderOperation batches of up to 100, and close() writes the remainder and
 * drops all state.
 */
package rennevan.core.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import rennevan.core.feature.TextUtil;

/**
 * Reads the phone's raw contacts into a name-keyed table for import, and queues unmatched Rennevan
 * contacts for batched insertion on export. Call open() before any other public method.
 */
class ContactsSync {
	
	private Context context;
	private ContentResolver resolver;

	/**
	 * The key is TextUtil.normalize() of the display name. Only the first raw contact seen for a
	 * name, or for its swapped word order, is kept.
	 */
	private Hashtable contactsByName;
	private ArrayList pending;
	/**
	 * Keyed by the unnormalized Contact.name and not cleared after a batch is written, so a name
	 * is queued only once per open(), even across batches.
	 */
	private Hashtable pendingByName;
	/**
	 * Iteration state for nextContact(). loadContacts() and close() reset it to null so that a
	 * later call starts a new pass.
	 */
	private Enumeration keys;
	
	public ContactsSync(Context context) {
		this.context = context; 
	}

	private static boolean isBlank(String s) {
		return s == null || s.length() == 0;
	}
	
	/**
	 * Builds one raw contact insert per pending contact, followed by that contact's data row
	 * inserts, then applies them all in one applyBatch call. Errors are only logged, and pending
	 * is not cleared here; callers clear it.
	 */
	private void flushBatch() {
		
		int len = pending.size();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		for (int i=0; i<len; i++) {
			// backRef is the index the raw contact insert will have in ops, and each data row
			// takes its RAW_CONTACT_ID from that operation's result. For example, a first contact
			// with a name and one phone uses indexes 0 to 2, so the second contact's backRef is 3.
			int backRef = ops.size();
			
			// A null account type and name create a raw contact that belongs to no account. Yield
			// is allowed at each contact boundary within the long batch.
			ops.add(
				ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.withYieldAllowed(true)
					.build()
			);
			
			// Name
			ContactData con = (ContactData)pending.get(i);
			ops.add(
				ContentProviderOperation
					.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, con.displayName)
					.build()
			);
			
			// Work Phone
			if (!isBlank(con.phoneWork)) {
				ops.add(
					ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, con.phoneWork)
						.withValue(Phone.TYPE, Phone.TYPE_WORK)
						.build()
				);
			}
	
			// Mobile Phone
			if (!isBlank(con.phoneMobile)) {
				ops.add(
					ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, con.phoneMobile)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
						.build()
				);
			}
			
			// Fax Phone
			if (!isBlank(con.phoneFax)) {
				ops.add(
					ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, con.phoneFax)
						.withValue(Phone.TYPE, Phone.TYPE_FAX_WORK)
						.build()
				);
			}
	
			// Email
			if (!isBlank(con.emailWork)) {
				ops.add(
					ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(Email.DATA, con.emailWork)
						.withValue(Email.TYPE, Email.TYPE_WORK)
						.build()
				);
			}
	
			// Address
			if (!(isBlank(con.street) && isBlank(con.city) && isBlank(con.region) && isBlank(con.postcode) && isBlank(con.country))) {
				// One postal row is written when any address part is non-blank. Null parts are
				// left out, but empty ones are still written.
				ContentProviderOperation.Builder b = ContentProviderOperation
					.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
					.withValue(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
				if (con.street != null) b.withValue(StructuredPostal.STREET, con.street);
				if (con.city != null) b.withValue(StructuredPostal.CITY, con.city);
				if (con.region != null) b.withValue(StructuredPostal.REGION, con.region);
				if (con.postcode != null) b.withValue(StructuredPostal.POSTCODE, con.postcode);
				if (con.country != null) b.withValue(StructuredPostal.COUNTRY, con.country);
				ops.add(b.build());
			}
	
			// Organization and Job Title
			if (!isBlank(con.company)) {
				// The row needs a company; a missing job title is stored as an empty string.
				ContentProviderOperation.Builder b = ContentProviderOperation
					.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
					.withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
					.withValue(Organization.COMPANY, con.company)
					.withValue(Organization.TYPE, Organization.TYPE_WORK)
					.withValue(Organization.TITLE, con.jobTitle != null ? con.jobTitle : "");
				ops.add(b.build());
			}
	
			// Note
			if (!isBlank(con.note)) {
				ops.add(
					ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
						.withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
						.withValue(Note.NOTE, con.note)
						.build()
				);
			}
			
			// Web page
			if (!isBlank(con.website)) {
				ops.add(
					ContentProviderOperation
						.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, backRef)
						.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
						.withValue(Website.URL, con.website)
						.withValue(Website.TYPE, Website.TYPE_HOMEPAGE)
						.build()
				);
			}
		}
		
		// apply the batch of operations
		try {
			// With an empty pending list, applyBatch still receives an empty operation list.
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		}
		catch(RemoteException e)  {
			Log.e("Rennevan Pim Export", "applyBatch() :" +  e.getMessage());
		}
		catch (OperationApplicationException e) {
			Log.e("Rennevan Pim Export", "applyBatch() :" + e.getMessage());
		}		
	}
	
	/**
	 * Maps each group row id, as a string, to its title, so that membership rows, whose DATA1
	 * holds a group row id, can be turned into group names.
	 */
	private Hashtable loadGroups() {
		String columns[] = { Groups._ID, Groups.TITLE };
		Cursor cursor = resolver.query(Groups.CONTENT_URI, columns, null, null, null);
		Hashtable groups = new Hashtable(50);
		if (cursor.moveToFirst()) {
			int posGroupId = cursor.getColumnIndex(columns[0]);
			int posTitle = cursor.getColumnIndex(columns[1]);
			do {
				// A group without a title has nothing to resolve membership rows to.
				if (cursor.getString(posTitle) != null)
					groups.put(cursor.getString(posGroupId), cursor.getString(posTitle));
			} while (cursor.moveToNext());			
		}
		cursor.close();
		return groups;
	}	

    private void loadContacts() {

    	keys = null;
    	
    	Hashtable groups = loadGroups();
    	
    	// contacts (raw contacts)
        String[] rawColumns = new String[]{ RawContacts._ID, RawContacts.DELETED };
        // Deleted raw contacts are read but not indexed, so their data rows are skipped below.
        Cursor rawCursor = resolver.query(RawContacts.CONTENT_URI, rawColumns, null, null, null);			
		contactsByName = new Hashtable(rawCursor.getCount());
		Hashtable contactsById = new Hashtable(rawCursor.getCount());
		if (rawCursor.moveToFirst()) { 
			int colId = rawCursor.getColumnIndex(rawColumns[0]);
			int colDeleted = rawCursor.getColumnIndex(rawColumns[1]);
			do {
				ContactData con = new ContactData();
				con.rawContactId = rawCursor.getString(colId);
				if (rawCursor.getInt(colDeleted) == 0) { // ignore deleted contacts
					contactsById.put(con.rawContactId, con);
				}	
			} while (rawCursor.moveToNext());				
		}
		rawCursor.close();		
		
		
        // get data rows for all contacts
        String[] dataColumns = new String[]{ Data._ID, Data.MIMETYPE, Data.RAW_CONTACT_ID,
        		Data.DATA1, Data.DATA2, Data.DATA4, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10 };
        
        // Reads every data row of every contact in one query and attaches each row by raw contact
        // id; rows of unindexed raw contacts are dropped. For these types, DATA2 is the phone type
        // and DATA4 is the organization title or the postal street. DATA7 to DATA10 are the postal
        // city, region, postcode and country.
        Cursor cursor = resolver.query(Data.CONTENT_URI, dataColumns, null, null, null);			
		if (cursor.moveToFirst()) { 
			int posDataId = cursor.getColumnIndex(dataColumns[0]);
			int posDataType = cursor.getColumnIndex(dataColumns[1]);
			int posContactId = cursor.getColumnIndex(dataColumns[2]);
			int posData1 = cursor.getColumnIndex(dataColumns[3]);
			int posData2 = cursor.getColumnIndex(dataColumns[4]);
			int posData4 = cursor.getColumnIndex(dataColumns[5]);
			int posData7 = cursor.getColumnIndex(dataColumns[6]);
			int posData8 = cursor.getColumnIndex(dataColumns[7]);
			int posData9 = cursor.getColumnIndex(dataColumns[8]);
			int posData10 = cursor.getColumnIndex(dataColumns[9]);
			do {
				// merge data with raw contacts by raw_contact_id
				ContactData con = (ContactData)contactsById.get(cursor.getString(posContactId));
				if (con != null) {
					// Membership rows whose group is missing from loadGroups(), including untitled
					// groups, are skipped.
					String type = cursor.getString(posDataType);
					String dataId = cursor.getString(posDataId);
					String data1 = cursor.getString(posData1);
					// name: only stored when neither the name nor its swapped word order is known yet
					if (StructuredName.CONTENT_ITEM_TYPE.equals(type) && data1 != null) {
						// The display name is set even when the key is already taken. A contact
						// that is left out of contactsByName is never returned by nextContact() or
						// matched by saveContact(). For example, once "a b" is stored, a later "b
						// a" is skipped because its swapped form is "a b".
						con.displayName = data1;
						String key = TextUtil.normalize(con.displayName);
						if (!contactsByName.containsKey(key)) {
							String swappedKey = TextUtil.moveLastWordFirst(key);
							if (!contactsByName.containsKey(swappedKey)) contactsByName.put(key, con);
						}
					}
					// phone
					else if (Phone.CONTENT_ITEM_TYPE.equals(type))
						con.setPhone(dataId, data1, cursor.getInt(posData2));
					// email
					else if (Email.CONTENT_ITEM_TYPE.equals(type)) { 
						con.setEmail(dataId, cursor.getString(posData1));
					}
					// address
					else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(type))
						con.setPostalAddress(dataId,
								cursor.getString(posData4), cursor.getString(posData7), cursor.getString(posData8), cursor.getString(posData9), cursor.getString(posData10));
					// organization
					else if (Organization.CONTENT_ITEM_TYPE.equals(type))
						con.setOrganization(dataId, data1, cursor.getString(posData4));
					// note
					else if (Note.CONTENT_ITEM_TYPE.equals(type)) 
						con.setNote(dataId, data1);
					// website
					else if (Website.CONTENT_ITEM_TYPE.equals(type)) 
						con.setWebsite(dataId, data1);
					// membership
					else if (GroupMembership.CONTENT_ITEM_TYPE.equals(type) && groups.containsKey(data1)) 
						con.addGroup(dataId, (String)groups.get(data1));
				}
			} while (cursor.moveToNext());			
		}
		cursor.close();
    }
	
	public void saveContact(Contact contact) {

		ContentResolver cr = context.getContentResolver();
		
		// Tries the normalized name first, then the normalized name with its last word moved
		// first, so that "a b c" also finds a phone contact stored as "c a b".
		String key = TextUtil.normalize(contact.name);
		ContactData con = (ContactData)contactsByName.get(key);
		if (con == null) 
			con = (ContactData)contactsByName.get(TextUtil.normalize(TextUtil.moveLastWordFirst(contact.name)));
			
		if (con != null) {
			// For a matched contact, the ContactData save methods write each Rennevan field into
			// that contact's existing rows, using a resolver from the context.
			con.saveWorkPhone(cr, contact.phone);
			con.savePhoneMobile(cr, contact.mobile);
			con.saveFaxPhone(cr, contact.fax);
			con.saveEmail(cr, contact.email);
			con.savePostalAddress(cr, contact.street, contact.city, contact.zipcode, contact.state, contact.country);
			con.saveNote(cr, contact.note);
			con.saveWebsite(cr,contact.webpage);
			con.saveOrganization(cr,contact.companyName, contact.jobTitle);
		}
		else {
			// to be inserted...
			ContactData conNew = contact.toContactData();
			// A name is queued once. When 100 contacts are queued, the batch is written and the
			// list is emptied for the next batch.
			if (!pendingByName.containsKey(contact.name)) {
				pending.add(conNew);
				pendingByName.put(contact.name, conNew);
				if (pending.size() >= 100) {
					flushBatch();
					pending.clear();
				}
			}
		}
	}	
	
    // ----------> Public Interface ------------------------------------------
    
	public boolean open() {
		
		// connect to the system contacts
		resolver = context.getContentResolver();
		
		// create the collection for post and update
		pending = new ArrayList(100);
		// Both export collections are created fresh on each open(), so contacts queued earlier and
		// not yet written by close() are dropped.
		pendingByName = new Hashtable(100);
		
		// Reloading replaces any earlier name table and resets the nextContact() pass. There is no
		// failure path, so open() always returns true.
		loadContacts();
		return true;
	}
	
	public Contact nextContact() {
		// Walks the name table once in Hashtable key order, which is unspecified. Returns null
		// once all keys are used, and keeps returning null until loadContacts() or close() resets
		// the pass.
		if (keys == null) keys = contactsByName.keys();
		Contact contact = null;
		if (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			ContactData con = (ContactData)contactsByName.get(key);
			contact = con.toContactInfo();
		}
		return contact;
	}
	
	public void close() {
		if (pending != null) {
			// Queued exports are written before the state is dropped, even after an export error.
			// A second close() only clears the resolver.
			flushBatch();
			pending.clear();
			pendingByName.clear();
			pending = null;
			pendingByName = null;
		}
		if (contactsByName != null) {
			contactsByName.clear();
			contactsByName = null;
			keys = null;
		}
		resolver = null;
	}
}
