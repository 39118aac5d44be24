/*
 * Sends each change to the menu search field's query straight to the content view's filter, so the
 * list narrows while typing.
 */
package rennevan.android.ui;

import androidx.appcompat.widget.SearchView;

class QueryChangeListener implements SearchView.OnQueryTextListener {

	final SearchMenuPresenter owner;

	QueryChangeListener(SearchMenuPresenter owner) {
		this.owner = owner;
	}

	/**
	 * Returning false leaves submit to the search view's default handling.
	 */
	@Override public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override public boolean onQueryTextChange(String query) {
		owner.contentView.filter(query);		
		return true;
	}
}
