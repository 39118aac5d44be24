/*
 * Builds a text row with an optional italic title taken from the subtitle and a bubble showing the
 * raw value. The bubble's text and background colours come from the field's "color" and
 * "background-color" options. getView reuses a row whose tag is a TextRowHolder and calls bind,
 * which also applies the "font-weight" and "text-align" options.
 */
package rennevan.android.ui.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/** 
 * Implementation for a blue (generic text) row in the list
 */
class TextRowHolder {

	private TextView titleView, valueView;

	private TextRowHolder(View view) {
		this.titleView = (TextView)view.findViewById(IconRegistry.firstLineId);
		this.valueView = (TextView)view.findViewById(IconRegistry.secondLineId);
	}

	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, FormField field) {
		TextRowHolder holder;

		if (view == null || !(view.getTag() instanceof TextRowHolder)) {
			view = AppUtils.inflate(IconRegistry.bubbleItemLayout);
			holder = new TextRowHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (TextRowHolder)view.getTag();
		}

		holder.bind(field);

		return view;
	}

	private void bind(FormField field)
	{
		// hide/show title label
		String label = field.getSubtitle();
		// getSubtitle must not return null here, because its length is read directly. An empty
		// subtitle hides the title.
		if (label.length()>0) {
			this.titleView.setText(label);
			this.titleView.setVisibility(View.VISIBLE);
		}
		else {
			this.titleView.setVisibility(View.GONE);
		}

		// set typeface
        int style = "bold".equals( field.getOption("font-weight") ) ? Typeface.BOLD_ITALIC : Typeface.ITALIC;
        // "bold" gives bold italic, and any other or missing value gives plain italic.
        titleView.setTypeface(null, style);   

		// show value inside a bubble
		if (!field.isEmptyValue()) {
			this.valueView.setVisibility(View.VISIBLE);
			this.valueView.setText( field.rawValue );
		}
		else {
			this.valueView.setVisibility(View.GONE);
		}
		
		int fontColor = ListViews.readColor(field, "color", Color.WHITE);
		int backColor = ListViews.readColor(field, "background-color", IconRegistry.getBlueColor());
		
		this.valueView.setTextColor(fontColor);
		// The value view's background must be a GradientDrawable, because setBackgroundTint casts
		// it.
		ListViews.setBackgroundTint(valueView, backColor);
		
        // text-align uses LinearLayout.LayoutParams
		String align = field.getOption("text-align");
		// One LayoutParams object is shared by the title and the value, so both get the same
		// gravity and 5dp bottom margin. Only "right" aligns them right; anything else aligns them
		// left.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		lp.gravity = Gravity.LEFT;
		if ("right".equals(align)) lp.gravity = Gravity.RIGHT;
		
		int bmargin = AppUtils.dpToPx(5);
		lp.setMargins(0, 0, 0, bmargin);

		titleView.setLayoutParams(lp);
        valueView.setLayoutParams(lp);
	}

}
