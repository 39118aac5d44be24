/*
 * Builds a header row that shows the field's value in upper case on a styled title. getView reuses
 * a row whose tag is a HeaderHolder, then picks the style from the field's "color" option. "red"
 * and "gray" select button drawables from the registry, and any other value is tried as a colour.
 * A missing or unparsable value falls back to the blue button drawable.
 */
package rennevan.android.ui.list;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/** 
 * Implementation for a header row in the list
 */
class HeaderHolder {
	
	private TextView titleView;
	
	private HeaderHolder(View view)
	{
		this.titleView = (TextView)view.findViewById(IconRegistry.firstLineId);
	}
	
	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, FormField field, boolean tablet)
	{
		HeaderHolder holder;
		
		if (view == null || !(view.getTag() instanceof HeaderHolder)) {
			view = AppUtils.inflate(IconRegistry.headerItemLayout);
			holder = new HeaderHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (HeaderHolder)view.getTag();
		}
		
		
		// A null value shows an empty title.
		String title = field.value == null ? "" : field.value.toUpperCase();
        holder.titleView.setText(title);
        
        if (tablet) {
            // tablet sets 100 raw pixels of side padding. It is never cleared, so a recycled
            // view keeps it.
            view.setPadding(100, 0, 100, 0);
        }
        
        Drawable buttonDrawable = null;
        int textColor = Color.WHITE;
        String style = field.getOption("color"); 

        // "gray" is the only style that switches the text to black.
        if ("red".equals(style)) {
        	buttonDrawable = IconRegistry.getDrawable( IconRegistry.buttonRedDrawable );
        }
        else if ("gray".equals(style)) {
        	buttonDrawable = IconRegistry.getDrawable( IconRegistry.buttonGrayDrawable );
        	textColor = Color.BLACK;
        }
        else if (style != null) {
        	// A parsable colour paints a plain background with 10dp padding and returns early,
        	// skipping the drawable and text colour steps below. An unparsable string falls
        	// through to the blue default with white text.
        	try {
        		int color = Color.parseColor(style);
        		
        		holder.titleView.setTextColor(Color.WHITE);
        		holder.titleView.setBackgroundColor(color);
        		int dp10 = AppUtils.dpToPx(10);
        		holder.titleView.setPadding(dp10, dp10, dp10, dp10);
        		
        		return view;
        	}
        	catch (Exception e) {
        		// continue using defaults
        	}
        }
        
        // default to blue
        if (buttonDrawable==null) buttonDrawable = IconRegistry.getDrawable( IconRegistry.buttonBlueDrawable );
        
        holder.titleView.setBackgroundDrawable(buttonDrawable);
        holder.titleView.setTextColor( textColor );
		
		return view;
	}

}
