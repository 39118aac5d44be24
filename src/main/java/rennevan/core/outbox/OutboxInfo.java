package rennevan.core.outbox;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import rennevan.core.database.Database;
import rennevan.core.feature.DateUtil;

/**
 * Database for queueing changes that must be processed on the
 * server. These changes are sent to the server on a recurring sync.
 */
public class OutboxInfo {
	
	//<query type="POST" params="id=notes.row1001&text=Done!">notes</query>
	
	/** Holds all queued changes from database. */
	private Database dbHelper;
	
	/** Primary key for each item in memory. */
	private ArrayList ids;
	
	
	/** Creates a new outbox controller. */
	public OutboxInfo(Database dbHelper) {
		this.dbHelper = dbHelper;
	}
	

	/** Escapes a string for storage in XML. */
	public static String escapeXml(String text) {
		// Escapes all five XML special characters, so the result fits both element text and quoted
		// attributes.
		int len = text.length();
		StringBuilder bld = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '<':
				bld.append("&lt;");
				break;
			case '>':
				bld.append("&gt;");
				break;
			case '&':
				bld.append("&amp;");
				break;
			case '\"':
				bld.append("&quot;");
				break;
			case '\'':
				bld.append("&apos;");
				break;
			default:
				bld.append(ch);
			}
		}
	    return bld.toString();
	}


	/** Adds an attribute value to the specified string builder. */
	public static void appendAttribute(StringBuilder bld, String attr, String value) {
		// Null or empty values omit the attribute, so the server sees an empty value as absent.
		if (value == null || value.length() == 0)
			return;
		bld.append(" " + attr + "=\"" + escapeXml(value) + "\"");
	}


	/** Indicates if there are no pending changes to be sent to the server. */
	public boolean isEmpty() {
		// Determine if there is anything there to process
		SQLiteDatabase sqlite = dbHelper.getDatabase();
		Cursor curs = sqlite.query("rennevan_outbox", new String[] { "count(*)" }, null, null, null, null, null);
		// count(*) always yields one row, so moveToFirst always succeeds here.
		curs.moveToFirst();
		int count = curs.getInt(0);
		curs.close();
		return count == 0;
	}

	
	/** Reads up to 500 items from the outbox and builds an XML document string. */
	public String buildBatchXml() {
		StringBuilder bld = new StringBuilder();
		// Replaced on every build, so deleteItems removes exactly the rows in the latest batch.
		ids = new ArrayList();
	
		// Retrieve up to 500 items from the outbox and convert to XML
		String[] cols = {"id", "syncUrl", "verb", "params"};
		SQLiteDatabase sqlite = dbHelper.getDatabase();
		// At most 500 rows per batch, with no ordering; the rest wait for later syncs.
		Cursor curs = sqlite.query("rennevan_outbox", cols, null, null, null, null, null, "500");
		// An empty outbox gives "", with no batch element.
		if (curs.moveToFirst()) {
			bld.append("<batch>");
			do {
				// Read single item from the database table
				String id = DateUtil.formatId(curs.getInt(0));
				
				String syncUrl = curs.getString(1);
				String verb = curs.getString(2);
				String params = curs.getString(3);
				
				// deleteItems matches the id column against this formatted string.
				ids.add(id);

				// Serialize the item as an XML element
				bld.append("<query");
				appendAttribute(bld, "type", verb);
				appendAttribute(bld, "params", params);
				bld.append(">");
				bld.append(escapeXml(syncUrl));
				bld.append("</query>");
			} while (curs.moveToNext());
			bld.append("</batch>");
		}
		curs.close();
		return bld.toString();
	}
	
	
	/** Permanently deletes items from the outbox and saves database. */
	public boolean deleteItems() {
		// Delete all of these items that we've written to the server
		if (ids == null || ids.size() == 0)
			return true;
		try {
			SQLiteDatabase sqlite = dbHelper.getDatabase();
			// All deletes share one transaction.
			sqlite.beginTransaction();
			for (int i = 0; i < ids.size(); i++) {
				String id = (String)ids.get(i);
				sqlite.delete("rennevan_outbox", "id=?", new String[] { id });
			}
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			ids.clear();
			return true;
		} catch (SQLException ex) {
			// The failed transaction is rolled back. Ids are dropped even on failure, so those rows
			// stay queued and are sent again in a later batch.
			if (dbHelper.getDatabase().inTransaction())
				dbHelper.getDatabase().endTransaction();
			ids.clear();
			Log.e("OutboxInfo.deleteItems", ex.getMessage());
			return false;
		}
	}
	
}
