/*
 * A section header built in code as a vertical LinearLayout holding one full-width TextView.
 * getView reuses the passed view only when it already is a SectionHeaderView, and otherwise builds
 * a new one. It then sets the title in upper case, and a null title becomes empty.
 */
package rennevan.android.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;

class SectionHeaderView extends LinearLayout {

	private TextView titleView;
	
	private SectionHeaderView(Context context)
	{
		super(context);
		
		this.setOrientation(VERTICAL);
		
		int paddingY = AppUtils.dpToPx(8);
		int paddingX = AppUtils.dpToPx(20);
		
		TextView titleView = new TextView(context);
		titleView.setPadding(paddingX, paddingY, paddingX, paddingY);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(14);
		// The title background takes the shared list background colour held by ListController.
		titleView.setBackgroundColor(ListController.backgroundColor);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		super.addView(titleView, lp);
		this.titleView = titleView;
	}

	/** Returns a view which can be inflated and set in the list */
	public static View getView(Context context, View view, String title)
	{
		SectionHeaderView newView;
		if (view == null || !(view instanceof SectionHeaderView)) {
			newView = new SectionHeaderView(context);
			// Disabling happens once, at creation. The private constructor is called only here, so
			// any reused instance went through this step too.
			newView.setEnabled(false);
			newView.setOnClickListener(null);
		}
		else {
			newView = (SectionHeaderView)view;
		}
		
		newView.setTitle(title);
		
		return newView;
	}

	private void setTitle(String title) {
		if (title==null) title = "";
		titleView.setText( title.toUpperCase() );
	}
}
