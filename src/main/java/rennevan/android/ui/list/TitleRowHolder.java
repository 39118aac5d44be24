package rennevan.android.ui.list;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/** 
 * Implementation for a title row in the list
 */
class TitleRowHolder {

	private TextView nameView;
	
	private TitleRowHolder(View view)
	{
		this.nameView = (TextView)view.findViewById(IconRegistry.firstLineId);
	}

	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, FormField field, boolean embedded)
	{
		TitleRowHolder holder;

		if (view == null || !(view.getTag() instanceof TitleRowHolder)) {
			view = AppUtils.inflate(IconRegistry.titleItemLayout);
			holder = new TitleRowHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (TitleRowHolder)view.getTag();
		}

		holder.nameView.setText(field.value);
		
        // Embedded rows get a light gray background, others white.
        holder.nameView.setBackgroundColor( embedded ? 0xFFEEEEEE : Color.WHITE );
		
		return view;
	}

}
