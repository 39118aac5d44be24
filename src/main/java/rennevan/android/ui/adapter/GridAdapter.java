package rennevan.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import rennevan.android.ui.list.BaseItemAdapter;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

/* 
Bound to the model which contains a number of items
*/
public class GridAdapter extends BaseItemAdapter {
	/* model is the source of the items */
	protected ItemList model;

	/**
	 * Reads the model live; the count and items are not copied.
	 */
	public GridAdapter(ItemList model) {
		this.model = model;
	}

	/**
	 * Returns the FormField itself for click handling.
	 */
	public FormField getItemAt(int position) {return model.getItem(position);}
	
	@Override
	public int getCount() {return model.getCount();}


	/**
	 * Bind the item's image and title
	 */
	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		FormField item = model.getItem(position);
		// Reuses cachedView when it carries an ItemViewHolder, otherwise inflates a new one.
		return ItemViewHolder.bindView(cachedView, item);
	}
	
}
