package rennevan.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private Context context;

	/**
	 * Initialize the local database loader.
	 *
	 * @param context the application context
	 */
    public DatabaseHelper(Context context) {
		 // 'null' specifies the default cursor factory object
        super(context, "rennevan", null, 1);
        this.context = context;
	}
    
    public void delete() {
		this.context.deleteDatabase("rennevan");
	}
    
    public long databaseSize() {
    	// The returned length is 0 when the database file does not exist yet.
    	return context.getDatabasePath("rennevan").length();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Sets the locale used by LOCALIZED collation, which the name indexes rely on.
		db.setLocale(Locale.getDefault());
	}

	/**
	 * The schema version is fixed at 1, so this is never called and tables are built elsewhere.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
