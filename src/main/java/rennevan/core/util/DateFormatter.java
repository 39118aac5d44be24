/*
 * Turns millisecond timestamps into display text, using the device's date and time formats taken
 * from the application context. Timestamps at or below 100 mean no date and show as "Someday" or
 * an empty string. A date on the current day can show as "Today", and the current year is removed
 * from medium-format dates. The medium date format, time format and year suffix are built on first
 * use and kept in static fields; resetCache clears all three so the next call rebuilds them.
 */
package rennevan.core.util;

import Evsavan.main.EvsavanApp;
import Evsavan.sony.R;
import rennevan.core.feature.DueUtil;
import rennevan.core.icons.IconRegistry;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateFormatter {
	private static DateFormat mediumDateFormat;
	private static DateFormat timeFormat;
	private static String yearSuffix = null;
	
	public static String formatDate(long date) {
		return formatDateTrimmed(date, false);
	}

	/**
	 * Untrimmed output uses "Someday" and "Today" and drops the current year; trimmed output gives
	 * an empty string for no date, never says "Today" and keeps the year.
	 */
	public static String formatDateTrimmed(long date, boolean trimmed) {
		//check for an empty date or today
		if (!trimmed) {
			if (date <= 100) {
				return IconRegistry.getString(R.string.Someday);
			} else if (DueUtil.isToday(date)) {
				return IconRegistry.getString(R.string.Today);
			}
		} else if (date <= 100) {
			return "";
		}
		
		//check if dateFormat is initialized
		if (mediumDateFormat == null) {
			mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(EvsavanApp.getInstance().getApplicationContext());
		}
		String s = formatWith(mediumDateFormat, date);
		//remove current year
		if (!trimmed) {
			if (yearSuffix == null) {
				// Built once from the year at first use, as a comma, a space and the four-digit
				// year, and reused until resetCache.
				yearSuffix = ", " + new GregorianCalendar().get(GregorianCalendar.YEAR);
			}
			// Only an exact ", year" match is removed, so a locale that writes the year another
			// way keeps it.
			s = s.replace(yearSuffix, "");
		}
		return s;
	}

	private static String formatWith(DateFormat formatter, long date) {
		Date dateT = new Date();
		dateT.setTime(date);
		return formatter.format(dateT);
	}

	public static void resetCache() {
		mediumDateFormat = null;
		timeFormat = null;
		yearSuffix = null;
	}

	public static String currentDateTime() {
		// Unlike the other methods, this one builds its formats on every call, and the time part
		// is always 24-hour with seconds.
		final java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(EvsavanApp.getInstance().getApplicationContext());
		final SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
		Date now = new Date();
		return df.format(now) + " " + tf.format(now);
	}

	public static String formatDayAndDate(long date) {
		return formatDayName(date) + " " + formatDate(date);
	}
	
	public static String formatDateAndTime(long date, boolean short_format) {
		String dateText = formatDateTrimmed(date, short_format);
		String timeText = formatTime(date);
		// The time is dropped when it formats as midnight in any of the three listed forms, or
		// when there is no date; short_format is passed on as trimmed.
		if (timeText.equals("00:00") || timeText.equals("0:00") || timeText.equals("12:00 AM") || date <= 100) {
			return dateText;
		}
		return dateText + " " + timeText;
	}

	public static String formatTime(long date) {
		if(timeFormat == null){
			timeFormat = android.text.format.DateFormat.getTimeFormat(EvsavanApp.getInstance().getApplicationContext());
		}
		return formatWith(timeFormat, date);
	}
	
	public static String formatTimeAgo(long timeStamp) {
		long timeDifferenceInMillis = DueUtil.currentTime() - timeStamp;
		// A positive difference means the timestamp is in the past; a future one gets "in" before
		// it.
		boolean inPast = timeDifferenceInMillis > 0;
		timeDifferenceInMillis = Math.abs(timeDifferenceInMillis);
		
		if(timeDifferenceInMillis < DateUtils.MINUTE_IN_MILLIS) { //less than 1 minute 
			return "just now";
		}
		StringBuilder sb = new StringBuilder("");
		// Only the largest unit is shown. For example, 90 minutes (5,400,000 ms) gives "1 h " and
		// then "1 h  ago", while exactly one hour is not above HOUR_IN_MILLIS and gives "60 mn ".
		if (timeDifferenceInMillis > DateUtils.DAY_IN_MILLIS) { //more than a day
			sb.append(timeDifferenceInMillis / DateUtils.DAY_IN_MILLIS).append(" days ");
			timeDifferenceInMillis = timeDifferenceInMillis % DateUtils.DAY_IN_MILLIS;
		} else if (timeDifferenceInMillis > DateUtils.HOUR_IN_MILLIS) { //more than an hour
			sb.append(timeDifferenceInMillis / DateUtils.HOUR_IN_MILLIS).append(" h ");
			timeDifferenceInMillis = timeDifferenceInMillis % DateUtils.HOUR_IN_MILLIS;
		} else if (timeDifferenceInMillis > DateUtils.MINUTE_IN_MILLIS) { //more than a minute
			sb.append(timeDifferenceInMillis / DateUtils.MINUTE_IN_MILLIS).append(" mn ");
		}
		if (inPast) {
			return sb.toString() + " " + "ago";
		} else {
			return "in " + sb.toString();
		}
	}
	
	public static String formatMonthYear(long time) {
		if (time <= 100) {
			return IconRegistry.getString(R.string.Someday);
		} else  {
			// "MMMM y" gives the full month name and the year.
			SimpleDateFormat ft = new SimpleDateFormat("MMMM y");
			return formatWith(ft, time);
		}
	}
	
	public static String formatDayName(long time) {
		SimpleDateFormat ft = new SimpleDateFormat("EEEE");
		return formatWith(ft, time);
	}
	
	public static String formatDuration(long minutes) {
		// For example, 125 gives 2 hours and 5 minutes, written "2h05"; 45 gives "45mn", 120 gives
		// "2h" and 0 gives an empty string.
		int hours = (int)minutes/60;
		int minutesOfHour = (int)(minutes%60);
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours + "h");
			if (minutesOfHour > 0) {
				if (minutesOfHour < 10) {
					sb.append("0");
				}
				sb.append(minutesOfHour);
			}
		} else if (minutesOfHour > 0) {
			sb.append(minutesOfHour + "mn");
		}
		return sb.toString();
	}
}
