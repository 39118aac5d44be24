package rennevan.android.ui;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import rennevan.core.app2.AppController;
import rennevan.core.forms.ActionRecord;

class TabSelectionListener implements ActionBar.TabListener {

	final SearchMenuPresenter owner;
	private final ActionRecord item;

	TabSelectionListener(SearchMenuPresenter owner, ActionRecord item) {
		this.owner = owner;
		this.item = item;
	}

	@Override public void a(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Selecting a tab with an empty value does nothing, so the tab added as selected does not
		// reload on creation.
		if(!item.isValueEmpty()) AppController.getInstance().reload(item.value);
	}

	/**
	 * Unselect and reselect are ignored.
	 */
	@Override public void b(ActionBar.Tab tab, FragmentTransaction transaction) { }
	@Override public void c(ActionBar.Tab tab, FragmentTransaction transaction) { }
}
