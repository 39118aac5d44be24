/*
 * Shows a full-screen list of form items to pick one or several from, with a search box that
 * filters the list and, when allowed, a New action that opens a TextDialog for free text.
 * setAllowNew and setMultiSelect must be called before showItems, which reads both. The chosen
 * value leaves through the outer callback's onValueSet; text typed into this view's TextDialog
 * comes back through onValueSet here and leaves as onItemSet. An empty list builds no list at all
 * and goes straight to the entry dialog or an alert.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.appcompat.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import Evsavan.main.MainActivity;
import rennevan.android.ui.SearchMenuPresenter;
import rennevan.android.ui.list.ItemAdapter;
import rennevan.android.ui.util.AppUtils;
import rennevan.android.ui.util.OptionsView;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;
import rennevan.core.icons.IconRegistry;

/**
 * Full-screen picker page over a list of form items, acting as its own PickerCallback so values
 * typed into a TextDialog are forwarded to the outer callback.
 */
class ItemPickerView extends OptionsView implements AdapterView.OnItemClickListener, PickerCallback {
	
	/**
	 * Also used for the "other" entry dialog and to find the action bar.
	 */
	private Context context;

	protected SearchView searchView;
		
	private ItemAdapter itemAdapter;
	
	private String title;
	
	private boolean allowNew;
	
	private boolean multiSelect;
	
	private String initialValue;
	
	/**
	 * Package-private because CancelListener calls it directly.
	 */
	PickerCallback callback;

	private ListView listView; 
	
	public ItemPickerView(Context context, PickerCallback callback) {
		super(context);
		super.setOrientation(LinearLayout.VERTICAL);		
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.setLayoutParams(lp);
			
		this.callback=callback;
		this.context=context;
	}

	/**
	 * OK goes to CancelListener, which cancels through the outer callback.
	 */
	private void showEmptyMessage() {
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
		builder.setMessage("There is no item to choose from");
		builder.setTitle("Info");
		builder.setPositiveButton(android.R.string.ok, new CancelListener(this));
		builder.create().show();
	}

	/**
	 * The dialog starts with the current search text, so a search with no match can be typed
	 * straight in as a new value.
	 */
	@SuppressLint("NewApi")
	private void showEntryDialog(String title) {
		String initial="";
		if(searchView!=null) {
			initial=searchView.getQuery().toString();
		}
		TextDialog entryDialog=new TextDialog(getContext(), this);
		if(title==null||title.length()==0) {
			title=IconRegistry.getString(R.string.EnterText);
		}
		entryDialog.show(title, initial, (short) 1); 
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addMenuItems(Menu menu) {
		
		//Search
		SearchQueryListener queryListener=new SearchQueryListener(this);
		// The search box is built on the action bar's themed context so it matches the bar.
		androidx.appcompat.app.ActionBar actionBar =DialogHelper.getSupportActionBar(context);
		searchView=new SearchView(actionBar.getThemedContext());
		searchView.setOnQueryTextListener(queryListener);
		searchView.setIconifiedByDefault(true);
		SearchMenuPresenter.tintSearchText(searchView);
		// Id 1 is the same id onMenuItemSelected, handleBack and onItemClick use to return the
		// selection.
		MenuItem searchItem = menu.add(Menu.NONE, 1, Menu.NONE, IconRegistry.getString(R.string.Search));
		searchItem.setIcon(IconRegistry.getActionIconId("search"));
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem.setActionView(searchView);

		//Add new entry
		if(allowNew) {
			// Id 3 opens the entry dialog in onMenuItemSelected.
			MenuItem newItem = menu.add(Menu.NONE, 3, Menu.NONE, "New");
			newItem.setIcon(IconRegistry.getActionIconId("new"));
			newItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * Needs itemAdapter, so it works only after showItems has built the list; null clears the
	 * filter and collapses the search box.
	 */
	final void applyFilter(String filter) {
		itemAdapter.setFilter(filter);
		if(filter==null&&searchView!=null) {
		    //Collapse the action view
			searchView.setIconified(true);
		    //Collapse the search widget
			searchView.setIconified(true);
		}
	}

	@Override
	public void prepareMenu(Menu menu) {
		menu.clear();
		addMenuItems(menu);
	}
	
	/**
	 * With a null or empty list no list view or adapter is made, so itemAdapter stays null.
	 */
	public void showItems(String title, String initialValue, ArrayList itemList) {

		this.title=title;
		this.initialValue=initialValue;
		
		if(itemList==null||itemList.size()==0) {
			if(allowNew) {
				showEntryDialog(title);
			} else {
				showEmptyMessage();
			}
			return;
		}

		listView=new ListView(getContext());			
		listView.setFastScrollEnabled(true);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.WHITE);
		listView.setDivider(new ColorDrawable(Color.parseColor("#e7e7e7")));
		listView.setDividerHeight(1);

		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		super.addView(listView, lp);
		
		DialogHelper.configureActionBar(getContext(), title);
		
		//Extra padding for tablets in landscape
		if(DeviceInfo.isTablet()) {
			// Tablets in landscape get 150 dp of padding on both sides; in portrait the padding is
			// zero.
			int padding=0;
			if(AppUtils.isLandscape()) {
				padding=AppUtils.dpToPx(150);
			}
			setPadding(padding, 0, padding, 0);
			setBackgroundColor(0xffeeeeee);
		}
				
		ItemList choices=new ItemList();
		// The initial value marks which rows start checked or selected.
		if(multiSelect) {
			choices.setCheckableItems(initialValue, itemList);
		} else {
			choices.setRadioItems(initialValue, itemList);
		}
		itemAdapter=new ItemAdapter(choices);
		listView.setAdapter(itemAdapter);
		((MainActivity)super.getContext()).setCurrentPage(this);		
	}
	
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect=multiSelect;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onMenuItemSelected(final int menuId) {

		// Hides the keyboard before any action so it does not stay over the next page.
		AppUtils.toggleSoftInput(getContext(), false, listView);

		switch (menuId) {
		// Search item, back, item clicks and the home button all return the current selection.
		case 1: case android.R.id.home:
			String selectedItem=itemAdapter.getFilterText();
			// Radio rows are marked "radioon", which getFilterText does not read, until one is
			// tapped: an untouched single choice keeps its value.
			if(!multiSelect&&selectedItem.length()==0) selectedItem=initialValue;
			// In multi-select the filter text is passed on as it is, even when empty.
			callback.onValueSet(selectedItem);
			return true;
			
		case 3:
			showEntryDialog(title);		
			return true;
		}

		return false;
	}

	/**
	 * Values typed in a TextDialog opened with this as callback arrive here and go to the outer
	 * callback as an item.
	 */
	@Override
	public void onValueSet(String value) {
		callback.onItemSet(value);
	}
	
	@Override
	public void onItemSet(String value) {
	}

	/**
	 * Forwards only when no list was built, so cancelling the New dialog over a shown list leaves
	 * the picker open.
	 */
	@Override
	public void onCancelled() {
		if(itemAdapter==null) {
			callback.onCancelled();
		}
	}

	public void setAllowNew(boolean allowNew) {
		this.allowNew=allowNew;
	}

	/**
	 * Back confirms the current selection instead of discarding it.
	 */
	@Override
	public boolean handleBack() {
		onMenuItemSelected(1);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Read before the filter is cleared, while the position still matches the rows on screen.
		FormField item=itemAdapter.getItemAt(position);
		applyFilter(null);
		
		if(!multiSelect) {
			
			//Handle 'other'
			if("other".equals(item.label)) {
				// The outer callback is given to the dialog directly, so typed text reaches it as
				// onValueSet, not onItemSet.
				TextDialog entryDialog=new TextDialog(context, callback);
				entryDialog.show(title, "", (short) 1); 	
				return;
			}
			
			itemAdapter.updateItem(item);

			//Select an item and dismiss the dialog
			onMenuItemSelected(1);
			
		} else {
			
			// Multi-select only toggles the row; the page stays open until back or home.
			item.toggle();
		}
	}

}
