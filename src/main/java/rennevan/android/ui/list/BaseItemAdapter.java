/*
 * Base adapter that returns no item objects and uses each position as its item id.
 */
package rennevan.android.ui.list;

import android.widget.BaseAdapter;

public abstract class BaseItemAdapter extends BaseAdapter {
	@Override
	public Object getItem(int position) {
	    return null;
	}
	@Override
	public long getItemId(int position) {
	    return position;
	}
}
