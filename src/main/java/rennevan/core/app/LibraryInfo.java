/*
 * Holds one library's name, version, expiry flag, title, badge and sort index. The constructor
 * lowercases the name and ranks it by its position in knownNames. load fills version, expired and
 * title from the first system_library row whose converted id matches the name, ignoring case.
 */
package rennevan.core.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import rennevan.core.app2.ServerUrls;

public class LibraryInfo {

	/**
	 * The order of this array sets list order: calendar gets index 0 and files gets index 12.
	 */
	private static String[] knownNames = {"calendar", "contacts", "tasks", "notes", "sales", "projects",
		"forms", "messages", "jobs", "time", "ideas", "expenses", "files"};

	public String name;
	public String version;
	public boolean expired; 
	public String title;
	public String badge;
	public int index; 

	public LibraryInfo(String name) {
		this.name = name.toLowerCase();
		this.index = indexOfName(this.name);
	}

	//look up an index in known names
	private int indexOfName(String name) {

		// Unknown names get 999, which sorts them after every known name.
		for (int i = 0; i < knownNames.length; i++)
		if (knownNames[i].equals(name)) return i;

		//if library is not known
		return 999;
	}
	
	public static LibraryInfo load(String name, SQLiteDatabase db) {
		LibraryInfo library = new LibraryInfo(name);
		Cursor c = db.query("system_library", new String[]{"id", "version", "expired", "title"}, null, null, null, null, null);
		if (c.moveToFirst())
			do {
				if (name.equalsIgnoreCase(ServerUrls.toClientName(c.getString(0)))) {
					library.version = c.getString(1);
					library.expired = c.getInt(2) == 1;
					library.title = c.getString(3);
					break;
				}
			} while (c.moveToNext());
		c.close();
		// An object is returned even when no row matches. In that case version and title stay null
		// and expired stays false.
		return library;
	}
}
