package rennevan.core.feature;

/**
 * Text to number and back. Text that is null or not a number reads as 0; dates are
 * milliseconds and periods seconds.
 */
public class DateUtil {

	/**
	 * Long.parseLong throws NumberFormatException for null as well, so null also reads 0. Decimals
	 * such as "1.5" read 0, not 1.
	 */
	private static long parse(String text) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInt(String text) {
		// Values outside the int range wrap: "3000000000" gives -1294967296.
		return (int) parse(text);
	}

	public static int toInt(String text) {
		return (int) parse(text);
	}

	/** Distance in metres. */
	public static int parseDistance(String text) {
		return (int) parse(text);
	}

	/** Period in seconds. */
	public static int parsePeriod(String text) {
		return (int) parse(text);
	}

	public static int parseDigits(String text) {
		return (int) parse(text);
	}

	public static int parseCount(String text) {
		return (int) parse(text);
	}

	public static int parseRating(String text) {
		return (int) parse(text);
	}

	public static float parseNumber(String text) {
		try {
			// Catches Exception because Float.parseFloat throws NullPointerException for null.
			// "1.5" and "1e3" both read.
			return Float.parseFloat(text);
		} catch (Exception e) {
			return 0;
		}
	}

	public static long parseDate(String text) {
		return parse(text);
	}

	public static long parseDateTime(String text) {
		return parse(text);
	}

	public static long parseTimestamp(String text) {
		return parse(text);
	}

	public static long toLong(String text) {
		return parse(text);
	}

	public static String toText(long value) {
		return String.valueOf(value);
	}

	public static String formatId(int value) {
		return String.valueOf(value);
	}

	public static String formatCount(int value) {
		return String.valueOf(value);
	}

	public static String formatInt(int value) {
		return String.valueOf(value);
	}

	public static String formatFloat(float value) {
		return String.valueOf(value);
	}

	/** A date as a JavaScript argument: its milliseconds. */
	public static String toJsDate(long date) {
		return String.valueOf(date);
	}
}
