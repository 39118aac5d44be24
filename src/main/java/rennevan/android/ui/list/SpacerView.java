/*
 * An empty text view with 50dp of bottom padding that adds blank space to a list; it is disabled
 * and cannot take focus. obtain returns the passed view when it already is a SpacerView, and
 * otherwise makes a new one.
 */
package rennevan.android.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;

public class SpacerView extends TextView {

	private SpacerView(Context context)
	{
		super(context);
		this.setPadding(0, 0, 0, AppUtils.dpToPx(50));
		this.setEnabled(false);
		this.setFocusable(false);
		this.setText("");
	}
	
	public static View obtain(Context context, View view)
	{
		SpacerView newView;
		if (view == null || !(view instanceof SpacerView)) {
			newView = new SpacerView(context);
		}
		else {
			newView = (SpacerView)view;
		}

		return newView;
	}
}
