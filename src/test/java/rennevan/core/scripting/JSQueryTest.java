/*
 * Exercises the script _Query object on a table created for an installed app. Inserts, selects,
 * counts, updates and deletes all go through Harness.call, and each write must also queue a row in
 * the local outbox table. install must run first in each test: it launches the app, signs up
 * against the test server and creates the table. The second test covers free-text search and
 * column expressions that call Format functions inside a select.
 */
package rennevan.core.scripting;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

import Evsavan.test.Harness;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JSQueryTest {

    private StandInServer server;

    @After
    public void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    /**
     * The start page "sony" is open and the server lists it: signing up runs the full sync. The stand-in grants
     * no licence, so reopening it is refused; the open page keeps its objects and prefix. The app's table is then
     * made as installing its script does (the shipped sony.js stands before a download of "sony").
     */
    private void install(String table, String columns) throws Exception {
        Harness.launch();
        server = Harness.server();
        server.addApp("sony.store", "1", "Sony", Harness.script("sony", "function main() { }"));
        Harness.call("App", "signUp", "ann@corp.example", "secret", "Corp");
        Harness.waitFor(() -> "Your licence has expired".equals(ShadowToast.getTextOfLatestToast()));
        Harness.table("sony", table, columns);
    }

    /**
     * Every argument is a string, including where clauses and sort orders. The literal strings
     * "null" and "undefined" are passed where no clause applies, as the count of all three rows
     * shows.
     */
    private static Object q(String method, Object... args) throws Exception {
        return Harness.call("_Query", method, args);
    }

    /**
     * Reads the outbox directly from the app's SQLite file in read-only mode. It returns one line
     * per queued row, in id order, as verb, sync URL and params separated by spaces.
     */
    private static String outbox() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Harness.app().getDatabasePath("rennevan").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT verb, syncUrl, params FROM rennevan_outbox ORDER BY id", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext())
            rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append('\n');
        c.close();
        db.close();
        return rows.toString();
    }

    @Test
    public void recordsAreWrittenReadAndQueuedForTheServer() throws Exception {
        install("contacts", "id;name;city;visits INTEGER");
        // No id is given, so one is generated and returned. It is kept to check selectId and the
        // outbox lines.
        String ann = (String) q("insert", "contacts", "name='Ann';city='Paris';visits=2");
        q("insert", "contacts", "id='b';name='Bob';city='Rome'");
        q("insert", "contacts", "id='c';name='Cy';city='Rome'");
        // Only the two rows in that city match, sorted by name descending, and only the requested
        // columns appear.
        assertEquals("[{\"id\":\"c\",\"name\":\"Cy\"},{\"id\":\"b\",\"name\":\"Bob\"}]",
                q("select", "contacts", "id;name", "city='Rome'", "name DESC"));
        // visits was declared INTEGER, so it comes back as a JSON number while the other columns
        // are strings.
        assertEquals("{\"id\":\"" + ann + "\",\"name\":\"Ann\",\"city\":\"Paris\",\"visits\":2}", q("selectId", "contacts", ann));
        assertEquals("null", q("selectId", "contacts", "nobody"));

        // ids returns a parenthesised, quoted list, which is "()" when nothing matches.
        assertEquals("()", q("ids", "contacts", "city='Nowhere'"));
        // Selecting an unknown column gives an empty JSON array.
        assertEquals("[]", q("select", "contacts", "nosuch", "null", "null"));
        // An empty where clause changes no row and queues nothing. The distinct cities later still
        // include Paris and Rome, and the outbox has no matching line.
        q("update", "contacts", "city='Oslo'", "");
        q("update", "contacts", "city='Oslo'", "name='Bob'");
        q("updateId", "contacts", "c", "visits", "5");
        // Only row c is still in that city and has visits 5.
        assertEquals(1, q("count", "contacts", "city='Rome' AND visits=5"));
        assertEquals(3, q("count", "contacts", "null"));
        // The table name may carry the app prefix. CONTAINS 'o' matches Oslo and Rome, giving b
        // and c.
        assertEquals("('b','c')", q("ids", "sony.contacts", "city CONTAINS 'o'"));
        // options joins id:name pairs with a vertical bar.
        assertEquals(ann + ":Ann|b:Bob|c:Cy", q("options", "contacts", "undefined"));
        assertEquals("[{\"city\":\"Oslo\"},{\"city\":\"Paris\"},{\"city\":\"Rome\"}]", q("selectDistinct", "contacts", "city", "null"));

        // Each deletion queues a DELETE with the row's id. The condition removes only c, the one
        // row left in that city.
        q("deleteId", "contacts", ann);
        q("deleteWhere", "contacts", "city='Rome'");
        assertEquals("[{\"name\":\"Bob\"}]", q("select", "contacts", "name", "null", "null"));

        // The sync URL combines the app id and the table name.
        String url = " /uws/user/sony.store.contacts ";
        // An insert without an id gets the generated id appended after its fields, while explicit
        // ids come first as written. updateId is queued as a POST carrying only the id and the
        // changed column.
        assertEquals("POST" + url + "name=Ann&city=Paris&visits=2&id=" + ann + "\n"
                + "POST" + url + "id=b&name=Bob&city=Rome\n"
                + "POST" + url + "id=c&name=Cy&city=Rome\n"
                + "UPDATEMULTIPLE" + url + "name=Bob&city=Oslo\n"
                + "POST" + url + "id=c&visits=5\n"
                + "DELETE" + url + "id=" + ann + "\n"
                + "DELETE" + url + "id=c\n", outbox());
    }

    @Test
    public void searchesAndFormatsSelectedColumns() throws Exception {
        // Columns are separated by semicolons, with an optional type after a space.
        install("visits", "id;name;city;start DATE;minutes INTEGER;amount REAL;currency;geo");
        long start = new GregorianCalendar(2020, 2, 14, 9, 30).getTimeInMillis();
        q("insert", "visits", "id='v1';name='Ann Lee';city='Paris';start=" + start + ";minutes=90;amount=1234.5;currency='EUR';geo='48.9,2.35'");
        q("insert", "visits", "id='v2';name='Bob Lee';city='Rome'");
        q("insert", "visits", "id='v3';name='Ann Roe';city='Lee'");

        // v3 matches because its city holds the second word while its name holds the first. v2
        // lacks the first word in both columns.
        assertEquals("[{\"id\":\"v1\",\"name\":\"Ann Lee\"},{\"id\":\"v3\",\"name\":\"Ann Roe\"}]",
                q("search", "visits", "ann lee", "name;city", "null", "null"));
        // Only name is searched here, so v3 does not match, and the where clause keeps v2.
        assertEquals("[{\"id\":\"v2\",\"name\":\"Bob Lee\"}]", q("search", "visits", "lee", "name", "city='Rome'", "null"));

        // The distance text depends on the device's current location. The expected value is
        // therefore computed through the same Settings and Format calls instead of being fixed.
        Object far = Harness.call("Format", "distance", Harness.call("Settings", "getDistanceTo", "48.9,2.35"));
        // Expressions are separated by semicolons and named with AS, while a bare column keeps its
        // own name. 90 minutes gives 1h30. The price gets the euro sign and two decimals with no
        // currency argument, matching the row's currency column.
        assertEquals("[{\"d\":\"Mar 14, 2020\",\"t\":\"9:30 AM\",\"dt\":\"Mar 14, 2020 9:30 AM\",\"m\":\"March 2020\","
                + "\"len\":\"1h30\",\"p\":\"€1,234.50\",\"currency\":\"EUR\",\"far\":\"" + far + "\",\"name\":\"Ann Lee\"}]",
                q("selectFormat", "visits", "Format.date(start) AS d;Format.time(start) AS t;Format.datetime(start) AS dt;"
                        + "Format.month(start) AS m;Format.duration(minutes) AS len;Format.price(amount) AS p;currency;Format.distance(geo) AS far;"
                        + "lower(name) AS name", "id='v1'", "null"));
    }
}
