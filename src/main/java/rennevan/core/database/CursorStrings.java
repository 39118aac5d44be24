package rennevan.core.database;

import android.database.Cursor;

/**
 * Utility for converting database cursors to strings in desired
 * formats
 * 
 */
public class CursorStrings {
	
	/**
	 * Return the contents of a database cursor column as an ID list
	 * 
	 * @param cursor a cursor pointing to a column of IDs
	 * @return the ID string as a parenthesized list of quoted, comma-delimited strings
	 */
	public static String idList(Cursor cursor) {		
		// An empty cursor gives "()", which is not valid after SQL IN.
		String result = "()";
		if (cursor.moveToFirst()) {
			StringBuilder list = new StringBuilder();
			do {
				String id = cursor.getString(0);
				if (list.length() == 0) {
					list.append("(");
				} else {
					list.append(",");
				}			
				// Ids are inserted without escaping, so an id containing a quote breaks the list.
				list = list.append("'").append(id).append("'");
			} while (cursor.moveToNext());
			result = list.append(")").toString();
		} 
		return result;
	}
	
	/**
	 * Return the contents of a database cursor as a 
	 * pipe-delimited list of colon-separated key/value pairs 
	 *  
	 * @param cursor a cursor pointing to rows with columns (key, value)
	 * @return the key value string 
	 */
	public static String keyValueList(Cursor cursor) {		
		String result = "";
		if (cursor.moveToFirst()) {
			StringBuilder keyvalList = new StringBuilder();
			do {
				String key = cursor.getString(0);
				String value = cursor.getString(1);
				if (keyvalList.length() > 0) {
					keyvalList.append("|");
				}
				// Keys or values containing ":" or "|" make the result ambiguous to split.
				keyvalList = keyvalList.append(key).append(":").append(value);
			} while (cursor.moveToNext());
			result = keyvalList.toString();
		}
		return result;
	}
}
