/*
 * Builds a white, vertically centred caption with the done icon to its left, clickable so that a
 * caller can attach its own click listener.
 */
package rennevan.android.ui;

import Evsavan.sony.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;

/**
 * A "Done" check mark and caption, shown as the action bar's custom view.
 */
public class DoneButton extends TextView {

	public DoneButton(Context context) {
		super(context);
		setText(IconRegistry.getString(R.string.Done));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
		setCompoundDrawablesWithIntrinsicBounds(IconRegistry.doneWhiteDrawable, 0, 0, 0);
		// The same 10 dp serves as the gap between icon and caption and as the left and right
		// padding; top and bottom get none.
		int px = AppUtils.dpToPx(10);
		setCompoundDrawablePadding(px);
		setPadding(px, 0, px, 0);
		setClickable(true);
	}
}
