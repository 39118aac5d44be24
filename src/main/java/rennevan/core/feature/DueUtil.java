package rennevan.core.feature;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Current time and due dates, in milliseconds; dates up to 100 count as unset.
 */
public class DueUtil {
	/** Start of today, kept until reset. */
	private static long today = 0;

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static long getNow() {
		return System.currentTimeMillis();
	}

	public static long minutesFromNow(int minutes) {
		// MINUTE_IN_MILLIS is a long, so the product is computed in long and does not overflow
		// int.
		return now() + minutes * DateUtils.MINUTE_IN_MILLIS;
	}

	public static long today() {
		// Kept after midnight: until reset, today() and isToday still refer to the earlier day.
		if (today == 0)
			today = startOfDay(now());
		return today;
	}

	public static boolean isToday(long date) {
		// Both sides use the default time zone.
		return startOfDay(date) == today();
	}

	public static boolean isDue(long date) {
		return date <= now();
	}

	public static boolean isUnset(long date) {
		// Any value of 100 or less, including 0 and negatives, counts as unset.
		return date <= 100;
	}

	/** Events before today are not worth adding to the calendar. */
	public static long getMinimumDate() {
		return today();
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/** Forgets the start of today, for a new day or time zone. */
	public static void reset() {
		today = 0;
	}

	public static long toMillis(DateFields fields) {
		// Uses the default time zone; seconds and milliseconds are 0.
		return new GregorianCalendar(fields.year, fields.month, fields.day, fields.hour, 0).getTimeInMillis();
	}

	private static long startOfDay(long date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
