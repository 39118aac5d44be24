/*
 * Backs the app list with an ItemList, dropping the first entry labelled "help" whenever a list is
 * set and handing row creation and recycling to RowHolder.
 */
package rennevan.android.ui.list.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

public class AppAdapter extends BaseAdapter {

	private ItemList apps;
	public AppAdapter(ItemList apps) {
		setApps(apps);
	}
	
	public FormField getApp(int position)
	{
		return(apps.getItem(position));
	}
	
	public void setApps(ItemList apps) {
		this.apps = apps;
		//remove help from app list
		for (int i = 0; i < this.apps.getCount(); i++)
		if ("help".equals(this.apps.getItem(i).label)) {
			// The break means only the first match is removed, and the loop never goes on to read
			// shifted indexes after a removal.
			this.apps.removeItem(i);
			break;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers reach entries through getApp.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return RowHolder.bindView(convertView, apps.getItem(position));
	}
}
