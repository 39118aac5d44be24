/*
 * A fixed title strip for the picker dialog: a white vertical layout holding one bold black 14sp
 * TextView with the title upper-cased, padded 20dp at the sides and 6dp on top.
 */
package rennevan.android.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;

class TitleView extends LinearLayout {

	TitleView(Context ctx, String title) {
		super(ctx);

		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		int paddingY = AppUtils.dpToPx(6);
		int paddingX = AppUtils.dpToPx(20);

		// Title
		TextView titleView = new TextView(ctx);
		// The title must not be null here; ChoiceDialog builds a TitleView only for a non-empty
		// title.
		titleView.setText(title.toUpperCase());
		titleView.setPadding(paddingX, paddingY, paddingX, 0);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(14);
		titleView.setTypeface(null, Typeface.BOLD);

		super.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
