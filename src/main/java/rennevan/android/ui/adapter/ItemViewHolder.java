package rennevan.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.android.ui.list.ListViews;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/* a holder for cached grid item views  
 * - an Image and a Title
 */
class ItemViewHolder {
	
	private ImageView iconView;
	private TextView titleView;
	private LinearLayout rowLayout;

	private ItemViewHolder(View theView) {
		this.iconView = ((ImageView) theView.findViewById(IconRegistry.imgId));
		this.titleView = ((TextView) theView.findViewById(IconRegistry.firstLineId));
		this.rowLayout = ((LinearLayout) theView.findViewById(IconRegistry.frameId));
	}
	
	/** Bind an existing view if it has a holder, else inflate a new one **/
	public static View bindView(View reusableView, FormField item) {
	    ItemViewHolder holder;
		// A view without a holder tag cannot be reused and is inflated again.
		if (reusableView==null || !(reusableView.getTag() instanceof ItemViewHolder)) {
	    	reusableView=AppUtils.inflate(IconRegistry.gridItemLayout);
	    	holder=new ItemViewHolder(reusableView);
	        reusableView.setTag(holder);
		}
		else 
			holder=(ItemViewHolder) reusableView.getTag();
		
		holder.bindItem(item);
		return reusableView;
	}

	
	/** Re-bind the data so we can reuse the view (fast) instead of
	 *  inflating a view for each row (slow) */		
	private void bindItem(FormField item) {
		String image=item.getImage();
		// Remote images get a fixed 80dp square frame; others load centred at their own size.
		if (image.startsWith("http")) {
			int px80 = AppUtils.dpToPx(80);
			// The frame size is set again on each bind, so reused views keep the 80dp size.
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(px80,px80));
			ListViews.bindImage(iconView,item,px80);
		} else {
			// A reused view may still have the 80dp frame of a remote image.
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			iconView.setScaleType(ImageView.ScaleType.CENTER);
			AppUtils.imageLoader.displayImage(image,iconView);
		}
		titleView.setText(item.value); //title
	}


	
}
