/*
 * Checks the script-facing Format object by calling its methods by name through Harness.call and
 * comparing the returned strings. One fixed timestamp is formatted in every date and time style.
 * After the "forprint" call the expected output changes, so that call must come after the
 * on-screen checks.
 */
package rennevan.core.scripting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class JSFormatTest {

    /**
     * Routes every call to the script object named "Format". Optional arguments, such as a
     * currency or a decimal count, simply follow the value in the varargs array.
     */
    private static Object f(String method, Object... args) throws Exception {
        return Harness.call("Format", method, args);
    }

    @Test
    public void formatsValuesForThePageAndForPrint() throws Exception {
        Harness.launch();
        // Calendar months are zero-based, so 2 means March. The instant is built in the default
        // time zone, which the 9:30 expectations rely on.
        long day = new GregorianCalendar(2020, 2, 14, 9, 30).getTimeInMillis();
        long now = System.currentTimeMillis();

        assertEquals("Mar 14, 2020", f("date", day));
        assertEquals("Today", f("date", now));
        // Zero milliseconds is shown as a placeholder word on screen, while print mode turns it
        // into an empty string.
        assertEquals("Someday", f("date", 0L));
        assertEquals("9:30 AM", f("time", day));
        assertEquals("Mar 14, 2020 9:30 AM", f("datetime", day));
        assertEquals("March 2020", f("month", day));
        assertEquals("Saturday", f("dayOfWeek", day));
        assertEquals("Every 2 weeks", f("frequency", 14L));
        // Subtracts thirty 365-day years plus ten extra days. The ten days cover the leap days in
        // those years, so the age never drops below 30.
        assertEquals("30 years", f("age", now - 30 * 365L * 86400000L - 86400000L * 10));
        // Three hours and five minutes back. The expected text keeps the double space the
        // formatter puts before "ago".
        assertEquals("3 h  ago", f("timediff", now - 3 * 3600000L - 300000L));
        assertEquals("$1,235", f("price", 1234.6f));
        assertEquals("€1,235", f("price", 1234.6f, "EUR"));
        // A third argument of 2 keeps two decimals. Without it the value is rounded to whole
        // units, so 1234.6 gives 1,235.
        assertEquals("A$1,234.60", f("price", 1234.6f, "$", 2));
        assertEquals("1,234.5", f("number", 1234.5f));
        // 500 metres comes back in feet: 500 × 3.28 ≈ 1640.
        assertEquals("1640 feet", f("distance", 500));
        assertEquals("2 KB", f("filesize", 2048L));
        assertEquals("212-555-1234", f("phone", "2125551234"));
        assertEquals("1 Main St\nSpringfield IL 62701, USA", f("address", "1 Main St", "Springfield", "IL", "62701", "USA"));
        // The first argument lists the selected keys and the second lists key:label pairs. A key
        // with no label, here x, is dropped.
        assertEquals("Red, Blue", f("options", "r|b|x", "r:Red|g:Green|b:Blue"));
        assertEquals("'O\\'Brien'", f("quote", "O'Brien"));
        assertEquals("Hello\nWorld & more", f("text", "<p>Hello</p><p>World &amp; more</p>"));
        assertEquals("Hello", f("text", "<p>Hello</p><p>World</p>", 1));

        // Switches the formatter into print mode for the rest of the test.
        f("forprint");
        assertEquals("Mar 14, 2020", f("date", day));
        assertEquals("", f("date", 0L));
        // In print mode today's date is written out like any other date, so the expected value is
        // built with the same pattern rather than a relative word.
        assertEquals(new java.text.SimpleDateFormat("MMM d, y").format(new java.util.Date(now)), f("date", now));
    }
}
