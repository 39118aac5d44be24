/*
 * Shows a read-only choice field as a title plus one bubble that holds the text of the chosen
 * option. getView reuses a row whose tag is a ChoiceHolder and then calls bind. bind translates
 * the raw key through the field's "options" string and takes the bubble colour from
 * ChoiceRowHolder.colorForValue.
 */
package rennevan.android.ui.list;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.feature.KeyValue;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/** 
 * Implements list item representation for a view only toggle field
 */
class ChoiceHolder {

	private TextView titleView, valueView;
	
	private ChoiceHolder(View view)
	{
		this.titleView = (TextView)view.findViewById(IconRegistry.firstLineId);
		this.valueView = (TextView)view.findViewById(IconRegistry.toggle1Id);
	}
	
	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, FormField field)
	{
		ChoiceHolder holder;	
		if (view == null || !(view.getTag() instanceof ChoiceHolder)) {
			view = AppUtils.inflate(IconRegistry.toggleItemLayout);
			holder = new ChoiceHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (ChoiceHolder)view.getTag();
		}

		holder.bind(field);
			
		return view;
	}

	private void bind(FormField field)
	{
		titleView.setText( field.getSubtitle() );
		
		String key = field.rawValue;
		String translated = KeyValue.translateCodes(key, field.getOption("options"));				
		// An empty translation shows "?" on a grey bubble with dark text, instead of an empty
		// bubble.
		if (translated.length()==0) {
		    valueView.setText("?");
	        PaintDrawable bubble = new PaintDrawable(0xFFECECEC);
	        bubble.setCornerRadius(AppUtils.dpToPx(3));
	        valueView.setBackgroundDrawable(bubble);
	        valueView.setTextColor(0xFF555555);    
		} else {
		    valueView.setText( translated );
		    // Passing the raw key means colorForValue matches on the key. Only a null key falls
		    // back to matching the translated text.
		    int color = ChoiceRowHolder.colorForValue(key, translated);
		    PaintDrawable bubble = new PaintDrawable(color);
		    bubble.setCornerRadius(AppUtils.dpToPx(3));
		    valueView.setBackgroundDrawable(bubble);
		    valueView.setTextColor(Color.WHITE);    
		}
	}
}
