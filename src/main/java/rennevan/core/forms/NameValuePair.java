/*
 * Holds a named value with display, media and link fields; the two-argument constructor sets only
 * the linked table and record id, leaving the rest null.
 */
package rennevan.core.forms;

public class NameValuePair
{
	public String name;
	public String value;
	public String label;
	public String iconUrl;
	public String mimeType;
	public String encoding;
	public byte[] imageData;
	public String externalUrl;
	public String linkedTable;
	public String linkedRecordId;
	
	public NameValuePair()
	{
	}
	
	public NameValuePair(String linkedTable, String linkedRecordId)
	{
		this.linkedTable = linkedTable;
		this.linkedRecordId = linkedRecordId;
	}
}
