/*
 * Puts a content view in a dark grey horizontal LinearLayout, together with an indeterminate
 * spinner that starts hidden. The spinner is stored as a tag on the content view under
 * IconRegistry.appItemLayout, so code that holds the content can reach it and show it.
 */
package rennevan.android.ui.annotate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;

public class LoadingOverlay extends LinearLayout {

	View content;
	ProgressBar progress;
	
	public LoadingOverlay(Context context,View content) {
		super(context);
		super.setBackgroundColor(0xff444444);
		this.content = content;
		this.progress = new ProgressBar(context);
		this.progress.setVisibility(View.GONE);
		
		int size = AppUtils.dpToPx(40);
		this.progress.setMinimumWidth(size);
		this.progress.setMinimumHeight(size);
		this.progress.setIndeterminate(true);
		
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,1);
		params.gravity = Gravity.CENTER;
		
		// The spinner comes first and is centred; while it is GONE, the content takes the whole
		// width.
		super.addView(this.progress, params);
		super.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1));
		
		this.content.setTag(IconRegistry.appItemLayout,this.progress);
	}
}
