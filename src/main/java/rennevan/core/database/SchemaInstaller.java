package rennevan.core.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the default database schema
 */
public class SchemaInstaller {

    /** Table name constants */
    public static final String TABLE_SETTINGS = "rennevan_settings";
    private static final String TABLE_OUTBOX = "rennevan_outbox";


    /**
     * Construct database support tables
     * @param db the database to create the tables in
     */
    public static void createSchema(SQLiteDatabase db) {
        // Create the outbox table
        if (!TableSchema.tableExists(db, TABLE_OUTBOX)) {
            String sql = "CREATE TABLE " + TABLE_OUTBOX +
                    " (id INTEGER PRIMARY KEY, syncUrl TEXT NOT NULL, verb TEXT, params TEXT)";
            db.execSQL(sql);
        }
        // Create the settings table
        if (!TableSchema.tableExists(db, TABLE_SETTINGS)) {
            String sql = "CREATE TABLE " + TABLE_SETTINGS + " (id TEXT PRIMARY KEY NOT NULL, value TEXT)";
            db.execSQL(sql);
        }

        // The version row is only written when missing or empty, so an existing stored version is
        // never updated here.
        insertDefaultSetting(db, "version", "5.5.9");
        // Initialize default setting values
        insertDefaultSetting(db, "syncmode", "0");
        insertDefaultSetting(db, "https", "0");
        insertDefaultSetting(db, "location.mode", "0");
        insertDefaultSetting(db, "incomingcall", "0");
        insertDefaultSetting(db, "callend", "0");
        insertDefaultSetting(db, "smsreceived", "0");
        insertDefaultSetting(db, "notifmode", "0");
    }


    /**
     * Insert a setting if it is not already set
     * @param db an open rennevan database
     * @param name the name of the settings
     * @param defaultValue the default setting value
     */
    private static void insertDefaultSetting(SQLiteDatabase db, String name, String defaultValue) {
        // A setting stored as an empty string is replaced, as its row already holds the key.
        if (isSettingEmpty(db, name)) {
            String sql = "INSERT OR REPLACE INTO " + TABLE_SETTINGS + " (id, value) VALUES (?, ?);";
            db.execSQL(sql, new Object[] { name, defaultValue });
        }
    }

    /**
     * Check if a setting has been set to a non-default value
     * @param db an open rennevan database
     * @param name the name of the settings
     * @return true if the setting is not set (or has an empty value)
     */
    private static boolean isSettingEmpty(SQLiteDatabase db, String name) {
        boolean hasDefault = true;
        Cursor c = null;
        try {
            // Runs after createSchema has ensured the table exists; a failed query is treated as
            // unset.
            c = db.query(TABLE_SETTINGS, new String[] { "value" }, "id=?",
                    new String[] { name }, null, null, null);
            if (c.moveToFirst()) {
                String value = c.getString(0);
                // Throws if the stored value is NULL.
                hasDefault = value.length() == 0;
            }
        } catch (SQLException ex) {
            // Treat a failed query as an unset setting
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return hasDefault;
    }


    /**
     * Return the internal table definitions
     * @return the table definitions
     */
    public static TableSchema[] getSystemTables() {
        // These names normalize to "system_library", "system_users" and "system_settings",
        // separate from the "rennevan_" tables above.
        TableSchema[] tables = new TableSchema[] {
            new TableSchema("System", "library", "id;version;title;expired INTEGER"),
            new TableSchema("System", "users", "id;name;email"),
            new TableSchema("System", "settings", "id;value")
        };
        return tables;
    }
}
