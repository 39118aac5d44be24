/*
 * A key/value pair tagged with an action name; isDelete checks for exactly "delete", and
 * isValueEmpty treats null like "".
 */
package rennevan.core.forms;

public class ActionRecord 
{
	public String key;
  public String value;
  public String action;
  
  public ActionRecord(String key, String value, String action)
  {
  	this.key = key;
  	this.value = value;
  	this.action = action;
  }
  
  public boolean isDelete()
  {
  	return "delete".equals(action);
  }
  
  public boolean isValueEmpty()
  {
  	return value == null || value.length() == 0;
  }
}
