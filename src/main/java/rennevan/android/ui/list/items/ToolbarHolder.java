/*
 * Inflates the toolbar row shown above the app list and sends clicks from its three image buttons
 * to one listener. The holder is kept as the row's tag. onClick first closes the drawer, then
 * checks the clicked view's tag string to open search, a new message or help.
 */
package rennevan.android.ui.list.items;

import android.view.View;
import android.widget.ImageView;

import Evsavan.main.MainActivity;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;
import rennevan.core.icons.IconRegistry;

class ToolbarHolder  implements View.OnClickListener
{
	private ImageView searchButton, newMailButton, helpButton;
	
	private ToolbarHolder(View row)
	{
		searchButton = (ImageView)row.findViewById(IconRegistry.icon1Id);
		newMailButton = (ImageView)row.findViewById(IconRegistry.icon2Id);
		helpButton = (ImageView)row.findViewById(IconRegistry.icon3Id);
		
		searchButton.setOnClickListener(this);
		newMailButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}

	public static View create()
	{

		int layoutId = IconRegistry.firstAppItemLayout;
		View row = AppUtils.inflate(layoutId);

		ToolbarHolder holder = new ToolbarHolder(row);
		row.setTag(holder);

		return(row);
	}

	@Override
	public void onClick(View v) {
		//close the drawer
		((MainActivity) v.getContext()).closeDrawer();
				
		// The tags are not set in this class. A button whose tag matches none of the three strings
		// only closes the drawer.
		if ("search".equals(v.getTag())) AppController.getInstance().openSearch();
		else if ("newmail".equals(v.getTag())) AppController.getInstance().openNewMessage();
		else if ("help".equals(v.getTag())) AppController.getInstance().openHelp();
	}
}
