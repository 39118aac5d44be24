package rennevan.android.ui.list;

import android.view.View;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;

public class ColorRowHolder {
	
	private TextView titleView;
	private ColorView colorView;
	 
	private ColorRowHolder(View view)
	{
		this.titleView = (TextView)view.findViewById(IconRegistry.firstLineId);
		this.colorView = (ColorView)view.findViewById(IconRegistry.colorId);
	}
	
	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, String title, String colors)
	{
		ColorRowHolder holder;

		if (view == null || !(view.getTag() instanceof ColorRowHolder)) {
			view = AppUtils.inflate(IconRegistry.colorItemLayout);
			holder = new ColorRowHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (ColorRowHolder)view.getTag();
		}

		holder.bind(title, colors);

		return view;
	}

	private void bind(String title, String colors)
	{
		
		this.titleView.setText(title);
		// The title must not be null. An empty title hides the label.
		this.titleView.setVisibility(title.length()>0 ? View.VISIBLE : View.GONE);
		
		// bind color?
		if (colors != null && colors.length()>0) {
			// Colors are pipe-separated, for example "red|#00FF00" gives two bars. With no colors
			// the bars from an earlier bind are cleared.
			String[] list = colors.split("\\|");
			
			// A single color with no title fills the row width at 36dp high. Otherwise the bars
			// are 18dp squares.
			boolean fillWidth = title.length()==0 && list.length==1;
			this.colorView.setFillWidth(fillWidth);
			this.colorView.getLayoutParams().height = AppUtils.dpToPx( fillWidth ? 36 : 18 );
			this.colorView.setColors(list);
		}
		else this.colorView.setColors(new String[0]);
			

	}
}
