/*
 * Shows an editable choice field as a title and up to five option bubbles. bind first hides all
 * five bubbles, then parses the field's "options" string into key/value pairs and shows one bubble
 * per pair. Only the bubble whose key equals the field's raw value is coloured. Every bubble
 * shares one click listener and carries the row position in its tag. colorForValue supplies the
 * colour and is also called by ChoiceHolder, so both row types colour a given key the same way.
 */
package rennevan.android.ui.list;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.feature.KeyValue;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/** 
 * Implements list item representation for a toggle field
 */
class ChoiceRowHolder {

	private TextView titleView, option0View, option1View, option2View, option3View, option4View;
	
	private ChoiceRowHolder(View view)
	{
		this.titleView   = (TextView)view.findViewById(IconRegistry.firstLineId);
		this.option0View = (TextView)view.findViewById(IconRegistry.toggle1Id);
		this.option1View = (TextView)view.findViewById(IconRegistry.toggle2Id);
		this.option2View = (TextView)view.findViewById(IconRegistry.toggle3Id);
		this.option3View = (TextView)view.findViewById(IconRegistry.toggle4Id);
		this.option4View = (TextView)view.findViewById(IconRegistry.toggle5Id);
	}
	
	/** 
	 * Return color to be used when the choice key/value is displayed as a bubble background colour
	 */
	public static int colorForValue(String key, String value)
	{
		// default colour is blue
		int color = 0xFF4285F4;
		
		// A non-null key is matched against fixed codes and the value is ignored. Some codes share
		// a colour, for example "2" and "3", and an unmatched key keeps the default.
		if (key != null) {
    		if ("1".equals(key))       color = 0xFF0F9D58;
    		else if ("2".equals(key))  color = 0xFFF4B400;
    		else if ("3".equals(key))  color = 0xFFF4B400;
    		else if ("4".equals(key))  color = 0xFFFF7043;
    		else if ("P".equals(key))  color = 0xFFFF7043;
    		else if ("5".equals(key))  color = 0xFFDB4437;
    		else if ("0".equals(key))  color = 0xFFDB4437;
		} else {
		    // Only a null key reaches this branch, which matches the value case-insensitively. In
		    // this case value must be non-null.
		    String lower = value.toLowerCase();
		    if ("n/a".equals(lower)) color = 0xFF4285F4;
	        else if ("yes".equals(lower))  color = 0xFF0F9D58;
	        else if ("no".equals(lower))   color = 0xFFDB4437;
	        else if ("safe".equals(lower))  color = 0xFF0F9D58;
	        else if ("atrisk".equals(lower))  color = 0xFFDB4437;
		}
		return color;
	}

	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, FormField field, int position, View.OnClickListener listener)
	{
		ChoiceRowHolder holder;	
		if (view == null || !(view.getTag() instanceof ChoiceRowHolder)) {
            view = AppUtils.inflate(IconRegistry.toggleItem2Layout);
			holder = new ChoiceRowHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (ChoiceRowHolder)view.getTag();
		}
		
		// The row itself is disabled and has no listener, so only the option bubbles respond to
		// taps.
		view.setEnabled(false);
		view.setOnClickListener(null);
			
		holder.bind(field, position, listener);
			
		return view;
	}

	/**
	 * Maps 0 to 4 onto the five option views. Any other position gives null, which bind uses to
	 * stop adding bubbles.
	 */
	private TextView optionView(int position) {
	    if (position == 0) return option0View;
        if (position == 1) return option1View;
        if (position == 2) return option2View;
        if (position == 3) return option3View;
        if (position == 4) return option4View;
        return null;
	}
	
	private void bind(FormField field, int position, View.OnClickListener listener)
	{
		String title = field.getSubtitle();
		if (title!=null) title = title.toUpperCase();
		this.titleView.setText(title);
		
		// hide all the option views
        for (int i=0; i<5; i++)
            optionView(i).setVisibility(View.GONE);
		
        // show a choice view for each option
        String options = field.getOption("options");
	    // With no options, the field falls back to three pairs: "1" Yes, "0" No and "-1" N/A.
	    if (options==null || options.length()==0) {
	        options = "1:Yes|0:No|-1:N/A";
	    }
	    
	    ArrayList keyValues = KeyValue.parsePairs(options);
	    for (int i=0; i<keyValues.size(); i++) {
	        KeyValue kv = (KeyValue)keyValues.get(i);
	        TextView option = optionView(i);
	        // Pairs after the fifth are dropped, because optionView returns null for index 5.
	        if (option == null) break;
            // The tag carries the row position and the hint carries the option key, so the shared
            // listener can read both from the clicked view.
            option.setTag( position );
            option.setText( kv.value );
            option.setHint( kv.key );
            option.setOnClickListener(listener);
            option.setVisibility(View.VISIBLE);
            
            int color;
            // Example: a raw value of "0" with the default options colours only the "No" bubble,
            // via colorForValue("0", "No"). A null raw value leaves every bubble grey with black
            // text.
            if (field.rawValue!=null && field.rawValue.equals(kv.key)) {
                option.setTextColor(Color.WHITE);
                color = colorForValue(kv.key, kv.value);
            } else {
                color = 0xFFECECEC;
                option.setTextColor(Color.BLACK);
            }

            PaintDrawable bubble = new PaintDrawable(color);
            bubble.setCornerRadius(AppUtils.dpToPx(3));
            option.setBackgroundDrawable(bubble);
	    }
	}

}
