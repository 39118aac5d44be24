package rennevan.android.ui;

import android.support.v7.widget.SearchView;

class QueryChangeListener implements SearchView.OnQueryTextListener {

	final SearchMenuPresenter owner;

	QueryChangeListener(SearchMenuPresenter owner) {
		this.owner = owner;
	}

	@Override public boolean a(String query) {
		return false;
	}

	@Override public boolean b(String query) {
		// Filters the list on every text change, including an empty query.
		owner.contentView.filter(query);		
		return true;
	}
}
