/*
 * Feeds a picker list with rows from an ItemList, choosing each row's view by its FormField type:
 * 0 builds an item row through ItemHolder, 3 a SectionHeader, 7 a ColorRowHolder row and 99 a
 * SpacerView. Rows of type 3 and 99 report themselves disabled, so the list ignores taps on them.
 */
package rennevan.android.ui.picker;

import android.view.View;
import android.view.ViewGroup;

import rennevan.android.ui.list.BaseItemAdapter;
import rennevan.android.ui.list.ColorRowHolder;
import rennevan.android.ui.list.SpacerView;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

public class ChoiceAdapter extends BaseItemAdapter {

	private ItemList items;

	public ChoiceAdapter(ItemList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.getCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position instead of treating every
		// row as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		FormField item = items.getItem(position);
		// Section headers (3) and type 99 rows cannot be selected
		return item.type != 3 && item.type != 99;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FormField item = items.getItem(position);

		View result;
		switch (item.type) {
		case 0: {
			// The passed view may be a recycled row of another type, so each builder decides
			// whether it can reuse it.
			result = ItemHolder.getView(view, item);
			break;
		}
		case 3: {
			// Section header
			result = SectionHeader.obtainView(parent.getContext(), view, item.value);
			break;
		}
		case 7: {
			result = ColorRowHolder.getView(view, item.value, item.rawValue);
			break;
		}
		case 99: {
			// Spacer
			result = SpacerView.obtain(parent.getContext(), view);
			break;
		}
		// Unknown row types return null, so every type in the list must be 0, 3, 7 or 99.
		default: {
			result = null;
			break;
		}
		}

		return result;
	}
}
