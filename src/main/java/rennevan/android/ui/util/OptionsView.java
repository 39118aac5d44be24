package rennevan.android.ui.util;

import android.content.Context;
import android.view.Menu;
import android.widget.LinearLayout;

/**
 * A View that provides an Android options menu.
 */
public abstract class OptionsView extends LinearLayout {

	/**
	 * Subclasses report through hasMenu whether prepareMenu and onMenuItemSelected should be used
	 * for the options menu.
	 */
	public OptionsView(Context context) {
		super(context);
	}

	public abstract void prepareMenu(Menu menu);

	public abstract boolean onMenuItemSelected(int itemId);

	public abstract boolean hasMenu();
}
