/*
 * Holds a navigation target; setTarget stores the type, with the screen title as path and the
 * screen URL as query.
 */
package rennevan.core.forms;

public class Target
{
	public short type;
	public String path;
	public String query;
	
	public void setTarget(short type, String screenTitle, String screenUrl)
	{
		this.type = type;
		this.path = screenTitle;
		this.query = screenUrl;
	}
}
