/*
 * Plain holder for a notice's status, key, timestamp, author, summary and description.
 */
package rennevan.core.forms;

public class Notice
{
	public String status;
	public String key;
	public long timestamp;
	
	public String author;
	public String summary;
	public String description;
}
