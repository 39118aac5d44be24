/*
 * Links the picker's search box to its list: each change of the query text refilters the items
 * through ItemPickerView.applyFilter.
 */
package rennevan.android.ui.dialog;

import androidx.appcompat.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

	final ItemPickerView owner;

	SearchQueryListener(ItemPickerView owner) {
		this.owner=owner;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves a submitted query to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String queryText) {
		owner.applyFilter(queryText);
		return true;
	}	
}
