/*
 * Listener for the presenter's always-expanded bar search field: each change goes to the
 * presenter's own filter, not straight to the content view, and submit keeps its default handling.
 */
package rennevan.android.ui;

import androidx.appcompat.widget.SearchView;

class QuerySubmitListener implements SearchView.OnQueryTextListener {

	final SearchMenuPresenter owner;

	QuerySubmitListener(SearchMenuPresenter owner) {
		this.owner = owner;
	}

	@Override public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override public boolean onQueryTextChange(String query) {
		// Each text change is passed to filter.
		owner.filter(query);
		return true;
	}
}
