package rennevan.android.ui;

import android.support.v7.widget.SearchView;

class QuerySubmitListener implements SearchView.OnQueryTextListener {

	final SearchMenuPresenter owner;

	QuerySubmitListener(SearchMenuPresenter owner) {
		this.owner = owner;
	}

	/**
	 * False leaves submit handling to the SearchView.
	 */
	@Override public boolean a(String query) {
		return false;
	}

	@Override public boolean b(String query) {
		// Each text change is passed to showMessage.
		owner.showMessage(query);
		return true;
	}
}
