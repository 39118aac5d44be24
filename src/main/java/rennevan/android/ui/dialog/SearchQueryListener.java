package rennevan.android.ui.dialog;

import android.support.v7.widget.as;

class SearchQueryListener implements as {

	final ItemPickerView owner;

	SearchQueryListener(ItemPickerView owner2) {
		this.owner=owner2;
	}

	@Override
	public boolean a(String query) {
		return false;
	}

	@Override
	public boolean b(String queryText) {
		owner.applyFilter(queryText);
		return true;
	}	
}
