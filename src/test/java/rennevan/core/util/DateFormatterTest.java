/*
 * Checks DateFormatter's date, duration and relative-time strings and RepeatInterval's wording for
 * day counts. Dates are built from the current clock, so the expectations hold whatever day the
 * test runs.
 */
package rennevan.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    @Test
    public void formatsDatesDurationsAndTimeAgo() {
        int year = new GregorianCalendar().get(Calendar.YEAR);
        // Chooses July, or March when the current month is July. The date is thus in the current
        // year but never in the current month.
        int month = new GregorianCalendar().get(Calendar.MONTH) == Calendar.JULY ? Calendar.MARCH : Calendar.JULY;
        long thisYear = new GregorianCalendar(year, month, 15).getTimeInMillis();
        String day = month == Calendar.JULY ? "Jul 15" : "Mar 15";
        // Within the current year the year is dropped unless the second argument asks for it.
        assertEquals(day, DateFormatter.formatDateTrimmed(thisYear, false));
        assertEquals(day + ", " + year, DateFormatter.formatDateTrimmed(thisYear, true));
        assertEquals(day, DateFormatter.formatDateAndTime(thisYear, false));
        assertEquals("Someday", DateFormatter.formatMonthYear(50));
        // The weekday name changes from year to year, so any leading word ending in "day" is
        // replaced before comparing.
        assertEquals("Sunday " + day, DateFormatter.formatDayAndDate(thisYear).replaceAll("^\\w+day", "Sunday"));

        // Durations are in minutes: 0 gives an empty string, and 65 gives 1h05 with zero-padded
        // minutes.
        assertEquals("", DateFormatter.formatDuration(0));
        assertEquals("5mn", DateFormatter.formatDuration(5));
        assertEquals("1h", DateFormatter.formatDuration(60));
        assertEquals("1h05", DateFormatter.formatDuration(65));

        long now = System.currentTimeMillis();
        assertEquals("just now", DateFormatter.formatTimeAgo(now - 30000));
        assertEquals("5 mn  ago", DateFormatter.formatTimeAgo(now - 5 * 60000 - 1000));
        // The extra hour keeps the gap above two whole days even after a few milliseconds pass.
        // Future times get an "in" prefix and a trailing space.
        assertEquals("in 2 days ", DateFormatter.formatTimeAgo(now + 2 * 86400000L + 3600000L));
    }

    @Test
    public void describesRepeatIntervalsInDays() {
        // Day counts are worded with 360-day years and 30-day months: 720 gives 2 years, 90 gives
        // 3 months, and 0 gives none.
        assertEquals("none", RepeatInterval.describe(0));
        assertEquals("Every year", RepeatInterval.describe(360));
        assertEquals("Every 2 years", RepeatInterval.describe(720));
        assertEquals("Every 3 months", RepeatInterval.describe(90));
        assertEquals("Every month", RepeatInterval.describe(30));
        assertEquals("Every week", RepeatInterval.describe(7));
        assertEquals("Every day", RepeatInterval.describe(1));
        assertEquals("Every 3 days", RepeatInterval.describe(3));
    }
}
