package rennevan.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import rennevan.core.app2.AppController;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

/* Shows items in a three-column grid.  */
public class ItemGrid extends GridView implements AdapterView.OnItemClickListener {
	
	public ItemGrid(Context context) {
		super(context);
        this.setNumColumns(3);
        this.setBackgroundColor(Color.WHITE);
        this.setCacheColorHint(Color.WHITE);
        this.setOnItemClickListener(this);
	}

	/* an item was clicked - execute its action */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter is always a GridAdapter, set in setModel.
		FormField item = ((GridAdapter) this.getAdapter()).getItemAt(position);
		// The first visible position goes with the action, so the grid can come back to the same
		// scroll place.
		int viewStart = this.getFirstVisiblePosition();
		AppController.getInstance().handleAction(item, viewStart);
	}

	/**
	 * Set the items to display
	 */
	public void setModel(ItemList model) {
		/* clear any existing text filtering */
		this.clearTextFilter();
		this.setAdapter(new GridAdapter(model));
		// Restores the scroll position kept in the model.
		this.setSelection(model.scrollPosition);
	}




}
