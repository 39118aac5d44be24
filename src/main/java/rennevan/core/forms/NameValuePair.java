package rennevan.core.forms;

/**
 * Plain data holder; the no-argument constructor leaves every field null.
 */
public class NameValuePair
{
	public String name;
	public String value;
	public String label;
	public String iconUrl;
	public String mimeType;
	public String encoding;
	public byte[] imageData;
	
	public NameValuePair()
	{
	}
	
	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
