/*
 * Builds the drawer list: a vertical LinearLayout with an optional toolbar row above a ListView
 * fed from an ItemList model. The model begins with the ScreenConfig.registry entries, then adds
 * one counter per library, then an optional settings entry. setModel rebuilds the model from a
 * fresh library list and passes it to the same adapter. A click closes the drawer through
 * MainActivity and then opens either settings or the page named by the entry's label.
 */
package rennevan.android.ui.list.items;

import Evsavan.sony.R;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import Evsavan.main.MainActivity;
import rennevan.core.app.LibraryInfo;
import rennevan.core.app2.AppController;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.icons.IconRegistry;

public class AppListView extends LinearLayout implements AdapterView.OnItemClickListener
{

	private ListView listView;
	private AppAdapter adapter;

	public static int headerColor = 0xFF303030, dividerColor = 0xFF4f4f4f; 
	/**
	 * showToolbar is read only in the constructor, so a change to it affects only views built
	 * afterwards.
	 */
	public static boolean showToolbar = true, showDivider = true;

	public AppListView(Context context) {
		super(context);
	
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.WHITE);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		
		// The initial model comes from the controller's libraries at construction time. Later
		// updates go through setModel.
		ItemList model = buildModel(AppController.getInstance().getLibraries());
		adapter = new AppAdapter(model);
		listView.setAdapter(adapter);
		
		// The same MATCH_PARENT params are used for this view and for the list, so the list fills
		// the space below the toolbar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
		if (showToolbar) addView(ToolbarHolder.create());
		addView(listView, params);
	}
	
	//builds the data model
	private ItemList buildModel(ArrayList libraries) {
		ItemList model = new ItemList();
		model.addItems(ScreenConfig.registry);
		// When HOME_PAGE matches, the model holds only the registry entries, with no library or
		// settings rows.
		if (AppController.HOME_PAGE == "sony") return model;
		String title;
		for (LibraryInfo library : (ArrayList<LibraryInfo>)libraries) {
			// The category title is preferred, and the library's own title is used when none is
			// registered.
			title = IconRegistry.getCategoryTitle(library.name);
			if (title == null) title = library.title;
			// The name sits in the argument slot that the settings entry fills with "settings",
			// and onItemClick compares that value with the label.
			model.addItem(FormField.createCounter(title, library.name, null, library.badge));
		}
		//add settings
		if (AppController.getSettings().isSettingsVisible())
			model.addItem(FormField.createCounter(IconRegistry.getString(R.string.Settings), "settings", null, null));
		return(model);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		//close the drawer
		((MainActivity) view.getContext()).closeDrawer();
		// Uses getApp because the adapter's getItem returns null.
		FormField item = adapter.getApp(position);
		String app = item.label;
		if ("settings".equals(app)) AppController.getInstance().openSettings();
		else
		{
			// The entry's key is passed on as the page title.
			String title = item.key;
			AppController.getInstance().openPage(app, title);
		}
	}
	
	/**
	 * The adapter's setApps refreshes the list through notifyDataSetChanged.
	 */
	public void setModel(ArrayList libs) {
		ItemList model = buildModel(libs);
		adapter.setApps(model);

	}
}
