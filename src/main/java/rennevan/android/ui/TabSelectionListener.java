/*
 * Tab listener bound to one tab record: selecting the tab asks the app controller to reload with
 * the record's value unless that value is empty, in which case nothing happens; unselect and
 * reselect are ignored.
 */
package rennevan.android.ui;

import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;

import rennevan.core.app2.AppController;
import rennevan.core.forms.ActionRecord;

class TabSelectionListener implements ActionBar.TabListener {

	final SearchMenuPresenter owner;
	private final ActionRecord item;

	TabSelectionListener(SearchMenuPresenter owner, ActionRecord item) {
		this.owner = owner;
		this.item = item;
	}

	@Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		if(!item.isValueEmpty()) AppController.getInstance().reload(item.value);
	}

	@Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) { }
	@Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) { }
}
