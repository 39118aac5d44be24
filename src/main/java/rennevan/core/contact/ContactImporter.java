/*
 * Imports contacts into the local tables by matching on name, creating any referenced company or
 * group that does not exist yet; it can also walk the stored contacts one by one. An import run
 * calls start to zero the counters and set the owner, then calls importContact for each contact.
 * importContact resolves company and group ids before saving. Name-to-id maps for contacts,
 * companies and groups load lazily on first lookup and gain an entry for each row created, so
 * later contacts in the same run find new rows without another query. reset drops the maps, and
 * iteration needs loadCache before next.
 */
package rennevan.core.contact;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import rennevan.core.feature.DeviceInfo;
import rennevan.core.feature.TextUtil;

class ContactImporter 
{
	/**
	 * Maps lowercased, trimmed names to ids. It stays null until the first lookup loads it from
	 * the table.
	 */
	private HashMap nameToId;
	private HashMap companyNameToId;
	private HashMap groupNameToId;
	/**
	 * Maps company id to name. Only loadCache fills it and only next reads it.
	 */
	private HashMap companyIdToName;
	private Cursor contactCursor;
	
	/**
	 * Counted since the last start and reported by getResultMessage.
	 */
	int added;
	int updated;
	
	private Contact findContactById(SQLiteDatabase db, String id)
	{
		Cursor c = db.query(Contact.contactsTable, Contact.columnNames, "id=?", new String[] {id}, null, null, null);
		Contact contact = null;
		if (c.moveToFirst())
			contact = new Contact(c);
		c.close();
		return contact;
	}
	
	/**
	 * Returns the id the contact was saved under. Returns null when the contact has no name and no
	 * non-empty email to use as one. An existing contact that is unchanged is left alone and not
	 * counted.
	 */
	private String saveContact(Contact imported, SQLiteDatabase db)
	{
		// Make sure we have a contact name
		if (imported.name == null)
		{
			if (imported.email != null && imported.email.length() > 0)
				imported.name = imported.email;			
		}

		String name = imported.name;
		if (name == null) // We can't import something with no name.
			return null;
		
		// Check if we already have the contact
		
		// By Name?
		Contact existing = findContactByName(db, name);
		if (existing != null)
		{
			// Carries the stored id over so update targets the existing row.
			imported.id = existing.id;

			// Update existing contact, if changed
			if (!imported.sameAs(existing))
			{
				// Groups already stored take precedence, so the imported group ids are dropped
				// before the update.
				if (existing.hasGroups())
					imported.groupIds = null;

				// Update without modifying the groups
				imported.update(db);
				updated++;
			}
		}
		else
		{
			// A new contact uses its name as its id, so the map entry added below maps the name to
			// itself.
			imported.id = imported.name;
			imported.insert(db);
			nameToId.put(imported.name.toLowerCase().trim(), imported.id);
			added++;
		}
		
		return imported.id;
	}
	
	/**
	 * Returns null when no stored name matches. A match is then fetched by id as a full row.
	 */
	private Contact findContactByName(SQLiteDatabase db, String name)
	{
		if (nameToId == null)
		{
			nameToId = loadNameMap(db, Contact.contactsTable);
		}
		
		String normalized = TextUtil.normalize(name);
		
		String id = (String)nameToId.get(normalized);		
		if (id == null) // Try reverse
		{
			// The fallback key is TextUtil.moveLastWordFirst applied to the normalized name.
			String reverse = TextUtil.moveLastWordFirst(normalized);
			id = (String)nameToId.get(reverse);
		}
		
		return id != null ? findContactById(db, id) : null;
	}

	private String findCompanyId(SQLiteDatabase db, String companyname)
	{
		if (companyNameToId == null)
		{
			companyNameToId = loadNameMap(db, Contact.companiesTable);
		}
		
		String normalized = TextUtil.normalize(companyname);
		
		return (String)companyNameToId.get(normalized);
	}
	
	/**
	 * Leaves companyId untouched when there is no company name. An unknown name creates a company
	 * whose id is its name, e.g. "Acme Ltd" gets id "Acme Ltd".
	 */
	private void resolveCompany(Contact contact, SQLiteDatabase db)
	{
		if (contact.companyName == null)
			return;
		
		String companyId = findCompanyId(db, contact.companyName);
		if (companyId == null)
		{
			contact.companyId = contact.companyName; // Create new company
			contact.insertCompany(db);
			// findCompanyId above has already loaded the map, so it is non-null here.
			companyNameToId.put(contact.companyName.toLowerCase().trim(), contact.companyId);
		}
		else
			contact.companyId = companyId; // Existing
	}

	
	private String findGroupId(SQLiteDatabase db, String groupname)
	{
		if (groupNameToId == null)
		{
			groupNameToId = loadNameMap(db, Contact.groupsTable);
		}
		
		String normalized = TextUtil.normalize(groupname);
		return (String)groupNameToId.get(normalized);
	}
	
	/**
	 * Replaces groupIds with the ids for groupNames, joined by "|" in list order. For example,
	 * "Work" found as "g1" plus "Golf" new with generated id X give "g1|X". An empty or null list
	 * leaves groupIds null.
	 */
	private void resolveGroups(Contact imported, SQLiteDatabase db)
	{
		if (imported.groupNames == null || imported.groupNames.size() == 0)
		{
			imported.groupIds = null;
			return;
		}
		
		String groupIds = "";
		for (Iterator i = imported.groupNames.iterator(); i.hasNext();)
		{
			String groupName = (String)i.next();
			String groupId = findGroupId(db, groupName);
			
			if (groupId == null) // Create the newly referenced group.
			{
				groupId = DeviceInfo.newUniqueId();
				imported.insertGroup(db, groupId, groupName);
				// Recording the new group lets a later contact that names it reuse this id instead
				// of creating another.
				groupNameToId.put(groupName.toLowerCase().trim(), groupId);
			}
			
			if (groupIds.length() > 0)
				groupIds += "|";
			
			groupIds += groupId;
		}
		imported.groupIds = groupIds;
	}
	
	/**
	 * Keys are lowercased and trimmed; rows with a null id or name are skipped. A query failure is
	 * logged and thrown on, so the caller's import rolls back and reports it.
	 */
	private static HashMap loadNameMap(SQLiteDatabase db, String table)
	{
		Cursor c = null;
		try 
		{
			c = db.query(table, new String[] {"id", "name"}, null, null, null, null, null);
		
			HashMap map = new HashMap(c.getCount());
			if (c.moveToFirst())
			{
				do {
					String id = c.getString(0);
					String entryname = c.getString(1);
					if (entryname != null && id != null)
						map.put(entryname.toLowerCase().trim(), id);
				} while(c.moveToNext());
			}
			return map;
		} 
		catch (SQLException e) 
		{
			Log.e( "PimContact.getNameMap", e.getMessage());
			throw e;
		}
		finally
		{
			if (c!= null)
				c.close();
		}
	}
	
	/**
	 * Company and groups must be resolved first, because saveContact writes companyId and groupIds
	 * as they stand.
	 */
	public String importContact(Contact contact, SQLiteDatabase db)
	{
		resolveCompany(contact, db); 		
		resolveGroups(contact, db);
		return saveContact(contact, db);
	}
	
	/**
	 * Also closes the iteration cursor, so next returns null until loadCache runs again.
	 */
	public void reset()
	{
		this.nameToId = null;
		this.companyNameToId = null;
		this.groupNameToId = null;
		this.companyIdToName = null;
		if (this.contactCursor != null)
		{
			this.contactCursor.close();
			this.contactCursor = null;
		}
	}

	/**
	 * Loads every company's id and name so next can attach names. It then opens a cursor over all
	 * contacts in Contact.columnNames order, which stays open until reset.
	 */
	public void loadCache(SQLiteDatabase db)
	{
		Cursor c = db.query(Contact.companiesTable, new String[] {"id", "name"}, null, null, null, null, null);
		this.companyIdToName = new HashMap(c.getCount());
		if (c.moveToFirst())
		{
			do {
				String id = c.getString(0);
				String name = c.getString(1);
				this.companyIdToName.put(id, name);
			} while(c.moveToNext());
		}
		c.close();
		this.contactCursor = db.query(Contact.contactsTable, Contact.columnNames, null, null, null, null, null);
	}
	
	public void start(String owner)
	{
		this.added = 0;
		this.updated = 0;
		// Static, so it applies to every Contact written afterwards, not just those from this
		// importer.
		Contact.owner = owner;
	}
	
	public String getResultMessage()
	{
		// For example, added 3 and updated 1 give "Import Complete", a CRLF, then "3 new, 1
		// updated.".
		return "Import Complete \r\n" + added + " new, " + updated + " updated.";
	}
	
	/**
	 * Returns null once the cursor is exhausted or if it was never opened.
	 */
	public Contact next()
	{
		if (this.contactCursor == null)
			return null;
		
		Contact contact = null;
		// A fresh cursor sits before the first row, so the first call moves onto it and later
		// calls advance.
		boolean available = this.contactCursor.isBeforeFirst() ? 
				this.contactCursor.moveToFirst() : 
				this.contactCursor.moveToNext();
		if (available)
		{
			contact = new Contact(this.contactCursor);
			contact.companyName = (String)this.companyIdToName.get(contact.companyId);
		}
		return contact;
	}


}
