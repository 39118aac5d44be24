/*
 * Draws a non-selectable section header for the picker list: a divider line above a bold black
 * title that is shown upper-cased. A null or empty title hides the text and leaves only the
 * divider. obtainView reuses a recycled SectionHeader or creates a new one, then sets its title.
 */
package rennevan.android.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.android.ui.list.ListController;
import rennevan.android.ui.util.AppUtils;

class SectionHeader extends LinearLayout {

	private TextView titleView;

	SectionHeader(Context ctx) {
		super(ctx);
		setOrientation(VERTICAL);

		int paddingY = AppUtils.dpToPx(6);
		int paddingX = AppUtils.dpToPx(20);

		// Title
		titleView = new TextView(ctx);
		titleView.setPadding(paddingX, paddingY, paddingX, 0);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(14);
		titleView.setTypeface(null, Typeface.BOLD);

		LinearLayout divider = new LinearLayout(ctx);
		// The height is one raw pixel, not converted with dpToPx.
		divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		divider.setBackgroundColor(ListController.dividerColor);

		// The divider is added first, so it sits above the title.
		addView(divider);
		super.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public static View obtainView(Context ctx, View view, String title) {

		SectionHeader header;
		if (view != null && view instanceof SectionHeader) {
			header = (SectionHeader) view;
		} else {
			header = new SectionHeader(ctx);
			// These are set only when a header is created; a recycled header keeps them from its
			// creation.
			header.setEnabled(false);
			header.setOnClickListener(null);
		}

		header.setTitle(title);
		return header;
	}

	public void setTitle(String title) {

		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title.toUpperCase());
		}
	}
}
