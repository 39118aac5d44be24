package rennevan.core.feature;

/**
 * A calendar date and hour; month runs from 0 to 11.
 */
public class DateFields {
	public int year;
	/**
	 * 0 is January, as Calendar expects; toMillis passes it on unchanged.
	 */
	public int month;
	public int day;
	/**
	 * 0 to 23; minutes are always 0.
	 */
	public int hour;
}
