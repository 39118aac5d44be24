package rennevan.core.database;

/**
 * A token in an SQL query string
 *
 */
class Token {
	/**
	 * start is inclusive, end exclusive, as offsets into the tokenized string.
	 */
	public int start;
	public int end;
	public String text;
}
