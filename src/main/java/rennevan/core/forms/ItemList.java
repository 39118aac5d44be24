/*
 * Holds a list screen's rows as FormField items, with an optional filtered view, selection and
 * scroll state, and builders for checkbox and radio lists. getCount and getItem read the filtered
 * view while a filter is active. Lookup, update, removal and selection work on the full list, and
 * checkExclusive and getCheckedValues clear the filter first.
 */
package rennevan.core.forms;

import java.util.ArrayList;
import java.util.Iterator;

import rennevan.core.feature.KeyValue;
import rennevan.core.feature.PipeStrings;
import rennevan.core.feature.TextUtil;

public class ItemList
{	
	public String title;
	public String caption;
	public short viewType;	
	
	public int selectedIndex;
	public int scrollPosition; 
	
	public String target;
	public Object payload;
	
	/**
	 * Shared by every list: when false, value and rawValue are compared after
	 * TextUtil.stripAccents; when true, value, rawValue and label are compared lowercased only.
	 */
	public static boolean normalizeSearch;
	
	private ArrayList items = new ArrayList();	
	/**
	 * Null means no filter is active.
	 */
	private ArrayList filteredItems;
	
	/**
	 * Returns false only when the term is missing from every field checked; the term arrives
	 * already lowercased from filter.
	 */
	private boolean matchesFilter(FormField item, String filter)
	{
		boolean allow = true;
		if (!normalizeSearch)
		{
			if (item.value == null || TextUtil.stripAccents(item.value.toLowerCase()).indexOf(filter)==-1)
			if (item.rawValue == null || TextUtil.stripAccents(item.rawValue.toLowerCase()).indexOf(filter)==-1)
				allow = false;
			
		}
		else
		if (item.value == null || item.value.toLowerCase().indexOf(filter)==-1)
		if (item.rawValue == null || item.rawValue.toLowerCase().indexOf(filter)==-1)
		if (item.label == null || item.label.toLowerCase().indexOf(filter)==-1)
			allow = false;
		return allow;
	}	
	
	/**
	 * Returns the first item whose label equals key, or null; key must not be null.
	 */
	private FormField findItem(String key)
	{
		FormField item = null;
		
		for (int i=0; i<items.size(); i++)
		{
			item = (FormField) items.get(i);
			if (key.equals(item.label))
			{
				return item;
			}
		}	
		return null;
	}
	
	/**
	 * Count and index refer to the filtered view while one exists, so a UI position need not match
	 * an index in the full list.
	 */
	public int getCount()
	{
		return (filteredItems==null ? items.size() : filteredItems.size());
	}
	
	public FormField getItem(int i)
	{
		return (FormField) (filteredItems==null ? items.get(i) : filteredItems.get(i));
	}
	
	
	/**
	 * Any unrecognized or null name falls back to SCREEN_LIST.
	 */
	public void setViewType(String viewType)
	{
		if ("form".equals(viewType)) this.viewType = ScreenConfig.SCREEN_FORM;
		else
		if ("grid".equals(viewType)) this.viewType = ScreenConfig.SCREEN_GRID;
		else
		if ("popup".equals(viewType)) this.viewType = ScreenConfig.SCREEN_POPUP;
		else
		if ("leftpane".equals(viewType)) this.viewType = ScreenConfig.SCREEN_LEFTPANE;
		else
		if ("map".equals(viewType)) this.viewType = ScreenConfig.SCREEN_MAP;
		else
		if ("calendar".equals(viewType)) this.viewType = ScreenConfig.SCREEN_CALENDAR;
		else
			this.viewType = ScreenConfig.SCREEN_LIST;
	}
	
	/**
	 * Does nothing if no item has that label; null options leave the input type alone, empty
	 * options set type 2 and non-empty ones set type 10 before being stored.
	 */
	public void updateItem(String itemName, String value, String options)
	{
		FormField item = findItem(itemName);
		if (item == null)
		{
			return;
		}
		
		if (options != null)
		{
		    if (options.length() > 0) item.inputType = 10;
		    else item.inputType = 2;
		    item.setOption("options", options);
		}
		item.applyValue(value);
	}
	
	
	/**
	 * Replaces the items with checked ones first and unchecked ones after, each group keeping
	 * input order; keys a, b, c with only c selected give c, a, b.
	 */
	public void setCheckableItems(String selectedKeys, ArrayList guiList)
	{	
		items = new ArrayList();
		int guiCount = guiList.size();
		ArrayList checkedItems = new ArrayList(); 
		ArrayList uncheckedItems = new ArrayList(guiCount); 

		for (int i=0; i<guiCount; i++)
		{
			KeyValue keyValue = (KeyValue) guiList.get(i);
			String key = keyValue.key;
			String value = keyValue.value;
			// The key is tested against the pipe-separated selection.
			boolean checked = PipeStrings.containsPart(selectedKeys, key);

			FormField metadata = new FormField();
			metadata.value = value;
			metadata.label = key;
			metadata.inputType = 12;

			if (checked) 
			{
				metadata.setOption("icon", "checked");
				checkedItems.add(metadata);
			} 
			else 
			{
				metadata.setOption("icon", "unchecked");
				uncheckedItems.add(metadata);
			}
		}
		items.addAll(checkedItems);
		items.addAll(uncheckedItems);
	}	
	
	public void addItems(ArrayList items)
	{
		this.items.addAll(items);
	}
	
	public void addItem(FormField popupItem)
	{
		items.add(popupItem);
	}

	public String getItemRawValue(String key)
	{
		FormField item = findItem(key);
		return item != null ? item.rawValue : null;
	}
	
	/**
	 * Returns the first required item whose value is empty, or null when there is none.
	 */
	public FormField findDefaultItem()
	{
		FormField item = null;
		
		for (int i=0; i<items.size(); i++)
		{
			item = (FormField) items.get(i);
			if (item.required && item.isEmptyValue())
			{
				return item;
			}
		}
		return null;
	}
	
	/**
	 * The index is into the full list, not the filtered view.
	 */
	public void removeItem(int index)
	{
		items.remove(index);
	}
	
	/**
	 * Every item whose key equals selectedKey is marked on; a null selectedKey marks none.
	 */
	public void setRadioItems(String selectedKey, ArrayList guiList)
	{	
		items = new ArrayList();
		int guiCount = guiList.size();
		for (int i=0; i<guiCount; i++)
		{
			KeyValue keyValue = (KeyValue) guiList.get(i);
			String key = keyValue.key;
			String value = keyValue.value;
			boolean checked = key.equals(selectedKey);

			FormField metadata = new FormField();
			metadata.value = value;
			metadata.label = key;
			metadata.setOption("icon", checked ? "radioon" : "radiooff");
			items.add(metadata);
		}
	}
	
	/**
	 * popupItem is checked last, so it ends up the only checked item when it belongs to the list.
	 */
	public void checkExclusive(FormField popupItem)
	{
		filter(null); //clear the filter so every item is reset
		
		Iterator iterator = items.iterator();
		while (iterator.hasNext())
		{
			FormField item = (FormField) iterator.next();
			item.setOption("icon", "unchecked");
		}
		popupItem.setOption("icon", "checked");
	}

	/**
	 * Joins checked labels with '|', so checked a and c give "a|c"; none checked gives an empty
	 * string.
	 */
	public String getCheckedValues()
	{
		filter(null); //clear the filter so every item is considered
		
		StringBuilder selected = new StringBuilder();

		Iterator iterator = items.iterator();
		while (iterator.hasNext())
		{
			FormField item = (FormField) iterator.next();
			if ("checked".equals(item.getIcon()))
			{
				if (selected.length() > 0) selected.append('|');
				selected.append(item.label);
			}
		}
		return selected.toString();
	}	
	
	public void filter(String filter)
	{
		if (filter == null || filter.length()==0)
		{
			this.filteredItems = null;
			return;
		}

		// Terms are split on single spaces and an item is kept only if every term matches, so "red
		// car" needs both words.
		String find[] = filter.toLowerCase().split(" ");
		
		int count = items.size();
		this.filteredItems = new ArrayList(count);

		for (int i=0; i<count; i++)
		{
			FormField item = (FormField) items.get(i);

			boolean check = true;
			for (int j=0; j<find.length; j++)
			{
				if (!matchesFilter(item, find[j]))
				{
					check = false;
					break;
				}
			}
			if (check)
			{
				this.filteredItems.add(item);
			}
		}
		// Scroll resets only when a filter is applied, not when it is cleared.
		scrollPosition = 0;
	}
	
	/**
	 * Capitalizes each non-null value; labels are left as they are.
	 */
	public void normalizeLabels()
	{
		Iterator entries = items.iterator();
		while (entries.hasNext())
		{
			FormField entry = (FormField) entries.next();
			if (entry.value != null)
			{
				entry.value = TextUtil.capitalize(entry.value);
			}
		}
	}
	
	/**
	 * Matches item.key, not label as findItem does, and the index is into the full list; "main()"
	 * with no matching item selects the first row.
	 */
	public void selectItemByKey(String itemKey)
	{
		if (itemKey != null)
		{
			for (int i=0; i<items.size(); i++)
			{
				FormField item = (FormField) items.get(i);
				if (itemKey.equals(item.key))
				{
					selectedIndex = i;
					return;
				}
			}

			if (itemKey.equals("main()"))
			{
				selectedIndex = 0;
				return;
			}
		}
		selectedIndex = -1; //not found
	}	
}
