/*
 * Implements the view-holder pattern for app rows. bindView reuses a recycled row when its tag is
 * a RowHolder. Otherwise it inflates the app item layout and caches the title, icon and count
 * views in a new holder stored as the tag. It then sets the title from the field's value and the
 * icon from its label, and shows the count or hides that view.
 */
package rennevan.android.ui.list.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

class RowHolder
{
	
	private TextView titleView, detailView;
	private ImageView iconView;

	private RowHolder(View row)
	{

		titleView  = (TextView) row.findViewById(IconRegistry.firstLineId);
		iconView  = (ImageView) row.findViewById(IconRegistry.iconId);
		detailView = (TextView) row.findViewById(IconRegistry.numberId);

	}

	public static View bindView(View row, FormField app)
	{
		RowHolder holder;
		
		if (row != null && row.getTag() instanceof RowHolder) holder = (RowHolder)row.getTag();
		else
		{
			int layoutId = IconRegistry.appItemLayout;
			row = AppUtils.inflate(layoutId);
			holder = new RowHolder(row);
			row.setTag(holder);
		}
		
		holder.titleView.setText(app.value);
		
		int resId = IconRegistry.getCategoryIconId(app.label);
		// The drawable is cleared explicitly because a recycled row would otherwise keep the
		// previous entry's icon.
		if (resId > 0) holder.iconView.setImageResource(resId);
		else holder.iconView.setImageDrawable(null);
		
		String number = app.getCount();
		// With no count, the view becomes GONE rather than INVISIBLE, so it takes no space in the
		// row.
		if (number != null)
		{
			holder.detailView.setVisibility(View.VISIBLE);
			holder.detailView.setText(number);
		}
		else holder.detailView.setVisibility(View.GONE);

		return(row);
	}
}
