/*
 * Drives the action bar and options menu for whichever page is bound. bindPage stores the page
 * data, toggles off any search input and invalidates the options menu. prepareMenu then clears and
 * rebuilds it: first the bar (title or search field, home button, tabs, color), then an optional
 * collapsible search item, one item per page action, and refresh and home entries gated by
 * settings flags. onItemSelected maps those item ids back to back, home, refresh or an action by
 * index. Two search views are kept: one long-lived field used as the bar's custom view on pages
 * with an icon name, and a menu search view built fresh on each rebuild of a searchable page.
 */
package rennevan.android.ui;

import Evsavan.sony.R;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;

import Evsavan.main.MainActivity;
import rennevan.android.ui.list.items.AppListView;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;
import rennevan.core.app2.Settings;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.ActionRecord;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.icons.IconRegistry;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchMenuPresenter extends BasePage {

	SearchView searchView, menuSearchView;
	MenuItem searchMenuItem;
	
	public SearchMenuPresenter(ContentView contentView, AppListView adapter)	{
		super(contentView, adapter);

		// The bar field is built once and reused for every page; not iconified by default, so it
		// shows as an open field.
		searchView =  new SearchView(context);
		searchView.setIconifiedByDefault(false);
		tintSearchText(searchView);
		searchView.setOnQueryTextListener(new QuerySubmitListener(this));
	}

	public static void tintSearchText(SearchView searchView){
		// Finds the inner text view by the search_src_text id; if no such child exists the lookup
		// gives null and nothing is tinted.
		AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text); //change color of text and hint
		if (searchText!=null){
			searchText.setTextColor(Color.WHITE);
			searchText.setHintTextColor(Color.WHITE); // Set the hint text color
		}
	}
	

//IMPLEMENT TABS
    
    private void enableEmbeddedTabs(Object actionBar, Boolean isEnabled)
    {
        try
        {
            if (actionBar instanceof ActionBar)
            {
                try
                {
                    // Reflection looks the field up only on the concrete class of the action bar
                    // object and always writes false to it; a missing field or denied access is
                    // only logged.
                    java.lang.reflect.Field field = actionBar.getClass().getDeclaredField("mHasEmbeddedTabs");
                    field.setAccessible(true);
                    field.setBoolean(actionBar, false);
                }
                catch (Exception e)
                {
                    Log.e("", "Error enabling embedded tabs", e);
                    //don't do anything
                }
            }
        }
        catch (Exception e)
        {
            Log.e("", "Error marking actionbar embedded", e);
        }
    }

	    private ActionBar getSupportActionBar() {
			// Assumes the context is a MainActivity; any other context throws ClassCastException.
			return ((MainActivity) context).getSupportActionBar();
		}
    
	@Override public void showNextPage() {
		// Moves forward by the current page's layout value, while showPreviousPage uses its url.
		AppController.getInstance().openNext(pageData.layout);
	}

	/** Rebuilds the action bar tabs from the page's tab records. */
	void populateTabs(ActionBar actionBar){
		// Old tabs are removed first, so a page switch never keeps tabs from the earlier page;
		// with no tab records the bar returns to standard navigation.
		actionBar.removeAllTabs();
		if(pageData.tabs.isEmpty()) actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    	else{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			enableEmbeddedTabs(actionBar, false);	    		
			for (int i = 0; i < pageData.tabs.size(); i++) {
	            ActionRecord record = (ActionRecord) pageData.tabs.get(i);
	            ActionBar.Tab tab = actionBar.newTab();
	            tab.setText(record.key);
	            tab.setTabListener(new TabSelectionListener(this, record));
	            // The third argument selects the tab when the record's value is empty; if several
	            // records are empty, each later one takes the selection in turn.
	            actionBar.addTab(tab, i, record.isValueEmpty());			
	        }		
    	}
	}

//MENU EVENTS
	@Override public void prepareMenu(Menu menu){
		// Reset before the menu is rebuilt so openSearch never expands an item from an earlier
		// page.
		searchMenuItem = null;
		menu.clear();
 		 // Without bound page data the menu stays empty after the clear.
 		 if(pageData!=null) {
 			refreshActionBar();	    		
	   		if(pageData.searchable) {
	   			// A new view is kept in menuSearchView so bindPage can toggle off its input on the
	   			// next page switch.
	   			menuSearchView = createSearchView();
	   			searchMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, IconRegistry.getString(R.string.Search));
				searchMenuItem.setIcon(IconRegistry.getActionIconId("search"));
				// COLLAPSE_ACTION_VIEW shows an icon that expands into the search view, which
				// openSearch triggers.
				searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
				searchMenuItem.setActionView(menuSearchView);
			}else searchMenuItem = null;
			
	   		int itemCount = 0;
			if(pageData.actions != null) {
				// On paginated pages the first action is skipped, but ids still use the list
				// index: action 2 gets 1 + 99 + 2 = 102, which onItemSelected maps back to 2.
				for(int i = pageData.paginated ? 1 : 0; i < pageData.actions.size(); i++) {
					ActionRecord action = (ActionRecord) pageData.actions.get(i);
					
					MenuItem item = menu.add(Menu.NONE, Menu.FIRST + 99 + i, Menu.NONE, action.key);
					int drawable = IconRegistry.getActionIconId(action.action);
					if(drawable > 0)
						item.setIcon(drawable);
					// Null and "more" actions are already added with their icon but keep the
					// default placement and don't use one of the four always-shown slots.
					if(action.action == null) continue;
					if(action.action.equals("more")) continue;
					if(itemCount<4){// the first four actions always stay in the bar
							item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						itemCount++;
					} else{
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					}
				}
	   		}
			// Refresh and home use Menu.FIRST + 4 and + 3 (5 and 4), which onItemSelected checks
			// before the action range.
			if(pageData.refreshable && AppController.getSettings().isFlagOn("menu.refresh"))
				menu.add(Menu.NONE, Menu.FIRST + 4, Menu.NONE, IconRegistry.getString(R.string.Refresh));
			if(!pageData.editable && AppController.getSettings().isFlagOn("menu.home"))
				menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, IconRegistry.getString(R.string.Home));
			// The editable flag is passed as the drawer lock, so editable pages lock the drawer
			// and others unlock it.
			lockDrawer(pageData.editable);
 		 }
    }
	
//PAGE
	@Override public void bindPage(ScreenConfig pageData) {
		this.pageData = pageData;
	   	// The previous page's menu search view has its input toggled off and is dropped;
	   	// prepareMenu builds a fresh one.
	   	if(menuSearchView!=null) {
	   		AppUtils.toggleSoftInput(context, false, menuSearchView);
	   		menuSearchView = null;
		}

		// The bar field is only shown for pages with an icon name, so for other pages its input is
		// toggled off as well.
		if(this.pageData.iconName == null && searchView!=null)
			AppUtils.toggleSoftInput(context, false, searchView);

		if(pageData!=null) 
			((Activity) context).invalidateOptionsMenu();
	}
	
	@Override public boolean onItemSelected(int id) {
		AppController controller = AppController.getInstance();
		switch (id) {
			case android.R.id.home:
				// On hidden pages the home button acts like the back key instead of the normal up
				// handling.
				if(pageData.hidden) {
					contentView.handleBack();
					return true;
				}

				// On other pages the bar field's input is toggled off and false is returned,
				// leaving the home press to other handling.
				AppUtils.toggleSoftInput(context, false, searchView);
				return false;
			// Menu.FIRST + 2 runs the same back handling as the back key.
			case Menu.FIRST + 2:
				contentView.handleBack();
				return true;
			case Menu.FIRST + 3:
				goHome();
				return true;
			case Menu.FIRST + 4:
				controller.runWhenReady(true, null);
				return true;
		}
		
		// action items were added with ids starting at 100
		id = id - (Menu.FIRST + 99);
		// Subtracting 100 turns action ids into list indexes (102 gives 2); search (id 1),
		// refresh, home and unknown ids fall outside the range and return false.
		if(id>=0 && id<pageData.actions.size()) {
			ActionRecord action = (ActionRecord) pageData.actions.get(id);
			runAction(action, 0);
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi") @Override public boolean openSearch(boolean open) {
		// expandActionView needs API 14; earlier versions report no search field.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && open && searchMenuItem != null) {
			searchMenuItem.expandActionView();
			return true;
		}
		return false;
	}

	@Override public void showPreviousPage() {
		AppController.getInstance().openPrevious(pageData.url);
	}

//Action BAR
	protected void lockDrawer(boolean locked){
		((MainActivity) context).setDrawerLockEnabled(locked);
	}

	/** Creates a new collapsible search view for the menu. */
	protected SearchView createSearchView(){
		// Built from the bar's themed context, starts iconified and is not focusable; its changes
		// go to the content view through QueryChangeListener.
		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setIconifiedByDefault(true);
		searchView.setQueryHint(IconRegistry.getString(R.string.Search));
		searchView.setFocusable(false);
		searchView.setOnQueryTextListener(new QueryChangeListener(this));
		tintSearchText(searchView);		
		return searchView;
	}

	/** Sets up title or search field, home button, tabs and colors of the action bar for the current page. */
	protected void refreshActionBar(){
    	ActionBar actionBar = getSupportActionBar();
    	// Elevation 0 removes the bar's shadow.
    	actionBar.setElevation(0.0F);
    	if(pageData.iconName != null) {
    		// The custom view is only set when none is present, so the shared search field is
    		// attached once and reused across pages.
    		if(actionBar.getCustomView()==null) {
				actionBar.setCustomView(searchView);
				actionBar.setDisplayShowCustomEnabled(true);
    		}
	    	// With no subtitle the field is reset to an empty query with the search hint and its
	    	// input toggled on; with a subtitle the current query is left as it is.
	    	if(pageData.subtitle==null || pageData.subtitle.length()==0)
	    	{
	    		searchView.setQueryHint(IconRegistry.getString(R.string.Search));
	    		searchView.setQuery("", false);
	    		AppUtils.toggleSoftInput(this.context, true, searchView);
	    	}
    	} else {
     		// Pages without an icon name detach the custom view and show the plain title instead.
     		actionBar.setCustomView(null);
    		actionBar.setDisplayShowCustomEnabled(false);
        	String title = pageData.title; 
        	if(DeviceInfo.isTablet()) {
        		// On tablets the title gets a prefix of six spaces.
        		title = "      "+title;
        	}
      		actionBar.setDisplayShowTitleEnabled(true);
          	actionBar.setTitle(title);
		}

   		boolean loggedIn = AppController.getInstance().isLoggedIn();
    	// Home button and up arrow follow the login state, except for the named default app on
    	// tablets, where the up arrow is turned off here.
    	actionBar.setHomeButtonEnabled(loggedIn);
   		if(AppController.DEFAULT_APP == "northwind"
   				&& DeviceInfo.isTablet()) {			
    		actionBar.setDisplayHomeAsUpEnabled(false);
    	} else {
    		actionBar.setDisplayHomeAsUpEnabled(loggedIn);
    	}

    	if(loggedIn) {
		   	MainActivity main = (MainActivity) context;
	    	// Hidden pages turn the up arrow back on even where it was just turned off, disable
	    	// the main indicator and show the done icon when editable; 0 falls back to the theme's
	    	// default indicator.
	    	if(pageData.hidden) {
	        	actionBar.setDisplayHomeAsUpEnabled(true);
	    		main.setIndicatorEnabled(false);
	        	actionBar.setHomeAsUpIndicator(pageData.editable ? IconRegistry.getActionIconId("done") : 0);
	        } else {
	    		main.setIndicatorEnabled(true);
	        }
    	}

    	// Tabs are rebuilt on every refresh, after the home setup.
    	populateTabs(actionBar);

		// An app color of 0 means no override and keeps the theme's colors; separate drawable
		// objects are used for the main and stacked backgrounds.
		if(Settings.appColor != 0) {
			ColorDrawable colorDrawable = new ColorDrawable(Settings.appColor);
			ColorDrawable stackedDrawable = new ColorDrawable(Settings.appColor);
			actionBar.setBackgroundDrawable(colorDrawable); 
			actionBar.setStackedBackgroundDrawable(stackedDrawable);
		}
	}
}
