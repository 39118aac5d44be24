/*
 * Key-value settings stored in the rennevan_settings table, with columns id and value, of the
 * given Database. get and put read and write that table directly, and most typed getters parse the
 * string that get returns. SQL errors are logged and swallowed, so a failed get returns null and a
 * failed put changes nothing. The static secure and appColor fields are shared by every instance.
 */
package rennevan.core.app2;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import rennevan.core.database.Database;
import rennevan.core.feature.DateUtil;
import rennevan.core.net.HttpConnection;

public class Settings { 
	
	/**
	 * When true, isSecure returns true whatever the stored "https" value is.
	 */
	public static boolean secure = false;
	public static int appColor = 0;
	private Database db;

	public Settings(Database db) {
		this.db = db;
	}
	
	public int getInt(String name, int defaultValue) {
		String value = get(name);
		// The default is used only when the key is absent; a stored non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		return value != null ? Integer.valueOf(value) : defaultValue;
	}
	
	/** Returns a value from the Settings. Returns null if the key does not exists.
	 */
	public String get(String name) {
		
		Cursor cursor = null;
		
		try {
			SQLiteDatabase sqldb = db.getDatabase();
			cursor = sqldb.query("rennevan_settings", new String[] {"value"}, "id=?", new String[] {name}, null, null, null);
			//if key is not present then Cursur.moveToFirst() will return false.
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			}	
		} catch(SQLException ex) {
			Log.e("Settings.get",ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	public void put(String key, String value) {
		try {
			SQLiteDatabase sqldb = db.getDatabase();
			// INSERT OR REPLACE both adds a new key and overwrites a row whose id conflicts, so
			// put needs only one statement.
			sqldb.execSQL("INSERT OR REPLACE INTO rennevan_settings (id, value) VALUES (?,?)",
					new String[]{key, value});
		} catch (SQLException ex) {
			Log.e("Settings.set",ex.getMessage());
		}
	}
	
	public void saveAccount(String token, String email, String username, String company, 
			String flags, String freeSpace, String paidIndex) {
		// Parameters map to differently named keys: flags to "privilege", freeSpace to "dropbox"
		// and paidIndex to "license".
		put("token", token);
		put("email", email);
		put("username", username);
		put("company", company);
		put("privilege", flags);
		put("dropbox", freeSpace);
		put("license", paidIndex);
	}

	/**
	 * Upgrades settings to the current app version. Returns true if there was a change.
	 */
	public boolean upgradeSettings() {
		String app_version = "5.5.9";
		boolean updated = false;
		String version = get("version"); 
		// Any stored version other than "5.5.9", older or newer, is overwritten and reported as a
		// change.
		if (version == null || !app_version.equals(version)) {
			put("version", app_version);
			updated = true;
		}
		return updated;
	}
	
	public String getOrDefault(String key, String def) {
		String value = get(key);
		return value != null ? value : def;
	}
	
	public void clearAccount() {
		saveAccount(null, "", "", "", "", "", "");
	}
	
	/** Returns true if the value is set to one. */
	public boolean isFlagOn(String key) {
		return "1".equals(get(key));
	}
	
	/** Url used to download files. */
	public String buildUrl(String fileId) {
		if (fileId == null) {
			return "";
		}
		String url = ServerUrls.getDownloadUrl();
		// The token is read through AppController's Settings, not through this instance.
		String token = AppController.getSettings().getSessionToken();
		url = HttpConnection.appendParam(url, "auth", token);
		url = HttpConnection.appendParam(url, "id", fileId);
		int version = db.getFileVersion(fileId);
		// A version parameter is added only when the stored file version is positive.
		if (version > 0) {
			url = HttpConnection.appendParam(url, "version", String.valueOf(version));
		}
		return url;
	}
	
	/**
	 *  false if all https communication must use http 
	 */
	public boolean isSecure(){
		return secure || "1".equals(get("https"));
	}
	
	public int getSyncMode() {
		String stringValue = get("syncmode");
		// A missing or empty value gives 0.
		return (stringValue == null || stringValue.length()==0) ? 0 : DateUtil.parseInt(stringValue);
	}
	
	public boolean isLocationShared() {
		return "1".equals(get("location.share"));		
	}
	
	public int getNotifMode() {
		String stringValue = get("notifmode");
		return (stringValue == null || stringValue.length()==0) ? 0 : DateUtil.parseInt(stringValue);
	}
	
	public String getSessionToken() {
		return get("token");
	}
	
	public String getCurrency() {
		//If currency setting is set it will return its value else "USD".
		String currency = db.getSetting("currency");
		return currency == null ? "USD" : currency;
	}
	
	public int getUserCount() {
		return db.count("system.users", null);
	}
	
	public boolean isSettingsVisible() {
		String hidesettings =  db.getSetting("hidesettings");
		// A "privilege" of "1" always sees settings; otherwise they are hidden only when
		// "hidesettings" is "1".
		return "1".equals(AppController.getSettings().get("privilege")) || !"1".equals(hidesettings);
	}
}
