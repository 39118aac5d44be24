package rennevan.android.ui.util;

import android.content.Context;
import android.view.Menu;
import android.widget.LinearLayout;

/**
 * A View that provides an Android options menu.
 */
public abstract class OptionsView extends LinearLayout {

	/**
	 * Subclasses handle the back key in handleBack; false leaves it to the activity.
	 */
	public OptionsView(Context context) {
		super(context);
	}

	public abstract void prepareMenu(Menu menu);

	public abstract boolean onMenuItemSelected(int itemId);

	public abstract boolean handleBack();
}
