/*
 * Describes one screen: its title, URL, layout, feature flags, tabs and actions, plus the
 * view-type constants that ItemList and hasExtraActions use. parseFeatures sets flags from a
 * semicolon list. hasExtraActions decides from those flags, the rows' view type and the first
 * action.
 */
package rennevan.core.forms;

import java.util.ArrayList;
import java.util.Iterator;

public class ScreenConfig
{
	public static ArrayList registry = new ArrayList();
	
	public String iconName;
	public String title;	
	
	public String url;
	public String layout;
	public String subtitle;
	
	public String helpText = null;
	public String parentKey = null;

	public boolean paginated;
	public boolean searchable;
	public boolean sortable;
	public boolean editable;
	public boolean navigable;
	public boolean printable;
	public boolean refreshable;
	public boolean exportable;
	public boolean hidden;
	
	public ArrayList tabs = new ArrayList();
	public ArrayList actions = new ArrayList();
	
	/**
	 * Returns the first action whose action is "delete", or null.
	 */
	public ActionRecord findDeleteAction()
	{
		Iterator iterator = actions.iterator();
		while (iterator.hasNext())
		{
			ActionRecord item = (ActionRecord) iterator.next();
			if ("delete".equals(item.action))
			{
				return item;
			}
		}   
		return null;
	}
	
	/**
	 * Flags are only ever set, never cleared; "search;edit" sets searchable and editable, and
	 * unknown tokens are ignored.
	 */
	public void parseFeatures(String featuresString)
	{
		if (featuresString == null || featuresString.length()==0)
		{
			return;
		}
		String[] parts = featuresString.split(";");
		for (int i=0; i<parts.length; i++)
		{
			if ("search".equals(parts[i]))
			{
				searchable = true;
			}
			else
			if ("edit".equals(parts[i]))
			{
				editable = true;
			}
			else
			if ("nextprevious".equals(parts[i]))
			{
				navigable = true;
			}
		}
	}
	
	
	
	/**
	 * Always clears paginated. Returns true only when rows are neither map nor form, the screen is
	 * not editable, and the first action is non-null and not more, sortby, search or map; a first
	 * action of "delete" gives true.
	 */
	public boolean hasExtraActions(ItemList rows)
	{
		paginated = false;
		
		if ((rows != null && (rows.viewType == ScreenConfig.SCREEN_MAP || rows.viewType == ScreenConfig.SCREEN_FORM)) || editable)
		{
			return false;
		}
		
		if (this.actions.size() == 0)
		{
			return false;
		}
		else
		{
			ActionRecord firstAction = (ActionRecord) this.actions.get(0);
			if (firstAction.action != null)
			{
				String[] basic = {"more","sortby","search","map"};
				for (int i=0; i<basic.length; i++)
				{
					if (firstAction.action.equals(basic[i]))
					{
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	public static final short SCREEN_LIST=0, SCREEN_FORM=2, SCREEN_GRID=3, SCREEN_POPUP=4, SCREEN_LEFTPANE=5, SCREEN_MAP=6, SCREEN_CALENDAR=7;
}
