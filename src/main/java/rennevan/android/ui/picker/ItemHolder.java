/*
 * Builds or reuses one picker item row. getView keeps a view whose tag is an ItemHolder, or else
 * inflates the popup item layout and stores a new holder in its tag. bind then fills the icon, the
 * title and an optional subtitle from a FormField.
 */
package rennevan.android.ui.picker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rennevan.android.ui.list.ListViews;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

class ItemHolder {
	// UI
	private ImageView icon;
	private TextView title;
	private TextView subtitle;

	private ItemHolder(View view) {
		icon = (ImageView) view.findViewById(IconRegistry.imgId);
		title = (TextView) view.findViewById(IconRegistry.firstLineId);
		subtitle = (TextView) view.findViewById(IconRegistry.numberId);
	}

	public static View getView(View view, FormField field) {
		ItemHolder holder;
		// Views whose tag is not an ItemHolder, such as rows of other types, are replaced rather
		// than cast.
		if (view != null && view.getTag() instanceof ItemHolder) {
			holder = (ItemHolder) view.getTag();
		} else {
			view = AppUtils.inflate(IconRegistry.popupItemLayout);
			holder = new ItemHolder(view);
			view.setTag(holder);
		}

		holder.bind(field);
		return view;
	}

	private void bind(FormField field) {
		final int iconSize = AppUtils.dpToPx(80);
		
		// Icon
		ListViews.bindImage(icon, field, iconSize);

		// Title
		title.setText(field.getSubtitle());

		// Subtitle
		String subtitleText = field.getCount();
		// A null count hides the subtitle with GONE, and a recycled row needs the VISIBLE reset
		// here when it shows a count again.
		if (subtitleText != null) {
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(subtitleText);
		} else {
			subtitle.setVisibility(View.GONE);
		}
	}
}
