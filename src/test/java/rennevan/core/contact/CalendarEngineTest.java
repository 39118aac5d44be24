/*
 * Checks that rows of the calendar.events table are mirrored into the device calendar provider,
 * which DeviceWithCalendar registers before the application starts. Inserts, updates and deletes
 * through _Query change the matching event, which carries the row id in CUSTOM_APP_URI. Signing
 * out removes the app's calendar and the file cache. Each test starts its own server and the
 * program with a username set, and device() reads provider rows back as text for comparison.
 */
package rennevan.core.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import Evsavan.test.TestApplication;
import Evsavan.test.FakeProvider;
import Evsavan.test.Harness;
import rennevan.core.net.FileCache;
import server.StandInServer;

/** Rows of calendar_events mirrored into the device calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CalendarEngineTest.DeviceWithCalendar.class)
public class CalendarEngineTest {

    /** The device's calendar provider is there before the program starts, as on a phone. */
    public static class DeviceWithCalendar extends TestApplication {
        @Override
        public void onCreate() {
            Robolectric.setupContentProvider(FakeProvider.class, CalendarContract.AUTHORITY);
            super.onCreate();
        }
    }

    private static final long DAY = 86400000L;
    /**
     * Set per test instance to a day ahead, so events dated from it count as current.
     */
    private final long tomorrow = System.currentTimeMillis() + DAY;
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
        Harness.launch();
        Harness.table("calendar", "events", "id;name;date;enddate;owner;location;note");
        Harness.call("Settings", "set", "username", "ann");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Rows come back ordered by _id, as comma-joined columns ending in a semicolon. No rows gives
     * the empty string, and a null column prints as null.
     */
    private static String device(android.net.Uri uri, String... columns) {
        Cursor c = Harness.app().getContentResolver().query(uri, columns, null, null, "_id");
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < columns.length; i++)
                out.append(i > 0 ? "," : "").append(c.getString(i));
            out.append(';');
        }
        c.close();
        return out.toString();
    }

    @Test
    public void eventRowsAreMirroredAndSignOutRemovesTheCalendar() throws Exception {
        Harness.call("_Query", "insert", "calendar.events", "id=e1;name=Review;date=" + tomorrow + ";enddate="
                + (tomorrow + 3600000) + ";owner=ann;location=Room 1");
        // Strips the account part and leaves only the calendar's id, which works when exactly one
        // calendar exists under that account. That id must then appear as each event's
        // CALENDAR_ID.
        String calendar = device(Calendars.CONTENT_URI, Calendars._ID, Calendars.ACCOUNT_NAME).replace(",Rennevan;", "");
        assertEquals(Calendars.CAL_ACCESS_CONTRIBUTOR + ";", device(Calendars.CONTENT_URI, Calendars.CALENDAR_ACCESS_LEVEL));
        assertEquals("e1,Review," + tomorrow + "," + (tomorrow + 3600000) + ",Room 1," + calendar + ";", device(Events.CONTENT_URI,
                Events.CUSTOM_APP_URI, Events.TITLE, Events.DTSTART, Events.DTEND, Events.EVENT_LOCATION, Events.CALENDAR_ID));

        // Each update rewrites the same event: the title changes, and the end moves from one hour
        // to two hours after the start.
        Harness.call("_Query", "updateId", "calendar.events", "e1", "name", "Design review");
        Harness.call("_Query", "updateId", "calendar.events", "e1", "enddate", String.valueOf(tomorrow + 7200000));
        assertEquals("Design review," + tomorrow + "," + (tomorrow + 7200000) + ";",
                device(Events.CONTENT_URI, Events.TITLE, Events.DTSTART, Events.DTEND));

        Harness.call("_Query", "deleteId", "calendar.events", "e1");
        assertEquals("", device(Events.CONTENT_URI, Events.TITLE));

        // A cached file is written first, so the test can see sign-out delete the cache directory
        // as well as the calendar.
        File cached = FileCache.saveFile("http://files.example/a", "a.txt", new java.io.ByteArrayInputStream(new byte[] { 1 }));
        Harness.call("App", "signOut");
        assertEquals("", device(Calendars.CONTENT_URI, Calendars._ID));
        assertFalse(cached.getParentFile().exists());
    }

    /** Another user's event and one before today stay out; an event without a name gets one, without an end its start. */
    @Test
    public void onlyTheUsersCurrentEventsAreMirrored() throws Exception {
        // e1's owner list bob|cy lacks the user, and e2 starts two days ago. e3 has no name and an
        // owner list that includes the user, and e4 has no owner at all. Only e3 and e4 are
        // expected, e3 titled #No Name, and both end at their start because neither has an end
        // date.
        Harness.call("_Query", "insert", "calendar.events", "id=e1;name=Theirs;date=" + tomorrow + ";owner=bob|cy");
        Harness.call("_Query", "insert", "calendar.events", "id=e2;name=Past;date=" + (tomorrow - 3 * DAY) + ";owner=ann");
        Harness.call("_Query", "insert", "calendar.events", "id=e3;date=" + tomorrow + ";owner=bob|ann");
        Harness.call("_Query", "insert", "calendar.events", "id=e4;name=Shared;date=" + tomorrow);
        assertEquals("e3,#No Name," + tomorrow + ";e4,Shared," + tomorrow + ";",
                device(Events.CONTENT_URI, Events.CUSTOM_APP_URI, Events.TITLE, Events.DTEND));
    }
}
