/*
 * Runs createSchema twice on an in-memory database to check the seeded settings rows. Between the
 * runs, one value is changed and another is emptied. The second run keeps the changed https=1 but
 * puts the default back into the emptied syncmode.
 */
package rennevan.core.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemaInstallerTest {

    @Test
    public void createsSupportTablesWithDefaultsAndKeepsStoredValues() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        SchemaInstaller.createSchema(db);
        db.execSQL("UPDATE rennevan_settings SET value=? WHERE id=?", new Object[] { "1", "https" });
        db.execSQL("UPDATE rennevan_settings SET value=? WHERE id=?", new Object[] { "", "syncmode" });
        SchemaInstaller.createSchema(db);
        // Ordering by id makes the joined string comparable.
        Cursor c = db.rawQuery("SELECT id, value FROM rennevan_settings ORDER BY id", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append('=').append(c.getString(1)).append(';');
        }
        c.close();
        assertEquals("callend=0;https=1;incomingcall=0;location.mode=0;notifmode=0;smsreceived=0;"
                + "syncmode=0;version=5.5.9;", rows.toString());
        // The first system table is named system_library.
        assertEquals("system_library", SchemaInstaller.getSystemTables()[0].name);
    }
}
