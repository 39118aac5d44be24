/*
 * Builds and recycles rows with an image, an action icon, a title and a secondary text view.
 * bindView reuses a frame tagged with an ImageRowHolder, or inflates the number-item layout, wraps
 * it in a frame and tags it. It then refreshes the front tag and calls update.
 */
package rennevan.android.ui.list;

import Evsavan.sony.BaseApplication;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

class ImageRowHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    public ImageView actionIcon;

    private ImageRowHolder(View view) {
    	iconView = (ImageView) view.findViewById(IconRegistry.imgId);
        titleView = (TextView) view.findViewById(IconRegistry.firstLineId);
        // The secondary text lives in the view with the number id and is filled by
        // ListViews.bindText.
        subtitleView = (TextView) view.findViewById(IconRegistry.numberId);
        actionIcon = (ImageView) view.findViewById(IconRegistry.iconId);
    }

    public static View bindView(View view, FormField item, int position, 
            View.OnClickListener listener) {
        ImageRowHolder holder;
        View mainView;
        if (view == null || !(view.getTag() instanceof ImageRowHolder)) {
            mainView = AppUtils.inflate(IconRegistry.numberItemLayout);
            view = ListViews.wrapInFrame(mainView);
            holder = new ImageRowHolder(view);
            view.setTag(holder);
        } else {
            // On reuse the inner main view is found by id inside the frame, so setFrontTag acts on
            // the same view as when the row was created.
            mainView = view.findViewById(IconRegistry.mainId);
            holder = (ImageRowHolder) view.getTag();
        }
        ListViews.setFrontTag(mainView, item.getOnContext() != null);
        holder.update(item, position, listener);
        return view;
    }

    private void update(FormField item, int position, View.OnClickListener listener) {
        // Images are requested at 80 dp converted to pixels.
        int imageSize = AppUtils.dpToPx(80);
        ListViews.bindImage(iconView, item, imageSize);
        
        ListViews.bindImageWithClick(actionIcon, item, position, listener);
        
        // A plain row (icon not "new" and inputType 0) is single-line in every package except
        // "Evsavan.sony". Any other row is always multi-line.
        if(!"new".equals(item.getIcon()) && item.inputType == 0){
        	boolean rennevan = !(BaseApplication.packageName.equals("Evsavan.sony"));
        	titleView.setSingleLine(rennevan);
        }else
        	titleView.setSingleLine(false);
        
        // The title shows the item's subtitle, not its value.
        titleView.setText(item.getSubtitle());
        ListViews.bindText(subtitleView, item);
    }
    
}
