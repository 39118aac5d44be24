package rennevan.android.ui.list;

import android.view.View;
import android.widget.ImageView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/** 
 * Implementation for an icon row in the list
 */
class IconRowHolder {

	private ImageView iconView;

	private IconRowHolder(View view)
	{
        this.iconView = (ImageView)view.findViewById(IconRegistry.imgId);
	}

	/** Returns a view which can be inflated and set in the list */
	public static View getView(View view, FormField field, int size)
	{
		IconRowHolder holder;

		if (view == null || !(view.getTag() instanceof IconRowHolder)) {
			view = AppUtils.inflate(IconRegistry.imageItemLayout);
			holder = new IconRowHolder(view);
			view.setTag(holder);
		}	
		else {
			holder = (IconRowHolder)view.getTag();
		}

		// size is passed through to bindImage and may be overridden by the field's "scale"
		// option.
		ListViews.bindImage( holder.iconView, field, size);
		
		return view;
	}

}
