/*
 * Horizontal row of a previous and a next floating button with a 10 dp spacer between them, on a
 * transparent background. Clicks go to the bound page's previous or next navigation, and
 * setButtonsVisible hides the whole row or single buttons.
 */
package rennevan.android.ui.fab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.android.ui.BasePage;
import rennevan.android.ui.util.AppUtils;

public class PageNavigator extends LinearLayout implements View.OnClickListener {
	
	FloatingActionButton previousButton;
	FloatingActionButton nextButton;
	BasePage navigator;

	public PageNavigator(Context context, BasePage navigator) {
		super(context);

		this.navigator = navigator;

		//create buttons
		previousButton = new FloatingActionButton(context, "previous");
		previousButton.setOnClickListener(this);

		nextButton = new FloatingActionButton(context, "next");
		nextButton.setOnClickListener(this);
		TextView spacer = new TextView(context);
		int dp10 = AppUtils.dpToPx(10);
		// The spacer is 10 dp wide and fills the row's height.
		spacer.setLayoutParams(new LayoutParams(dp10, LayoutParams.FILL_PARENT));
		
		super.addView(previousButton);
		super.addView(spacer);
		super.addView(nextButton);
		super.setOrientation(LinearLayout.HORIZONTAL);
		super.setBackgroundColor(Color.TRANSPARENT);
    }
	
	public void setButtonsVisible(boolean backEnabled, boolean nextEnabled) {
		// The row is gone only when both are disabled; a single disabled button is made invisible,
		// not gone, so it keeps its space and the other button stays put. Example: back false and
		// next true hides previous while next keeps its place.
		int viewFlag = !backEnabled && !nextEnabled ? View.GONE : View.VISIBLE; //gone if neither is enabled
		super.setVisibility(viewFlag);
		previousButton.setVisibility(backEnabled ? View.VISIBLE : View.INVISIBLE);
		nextButton.setVisibility(nextEnabled ? View.VISIBLE : View.INVISIBLE);
	}

	@Override public void onClick(View v) {
		// Matches the clicked view by identity against the two buttons; any other view is ignored.
		if(v == previousButton) navigator.showPreviousPage();
		else if(v == nextButton) navigator.showNextPage();
    }
}
