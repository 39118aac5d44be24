/*
 * Builds and recycles detailed list rows from a FormField. When a fresh view is needed, bindView
 * chooses a layout from the item's options, wraps it in a frame and stores the holder in the
 * frame's tag; later binds find the inner main view by id. update then fills the views from the
 * item. bindPriority turns the "priority" option into a tint colour for the bar.
 */
package rennevan.android.ui.list;

import Evsavan.sony.BaseApplication;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

class DetailedRowHolder {

    private TextView titleView, subtitleView, labelView;
    private ImageView priorityBar;
    /**
     * Some views exist only in certain layouts, so update null-checks actionIcon, detailView and
     * labelView before using them.
     */
    public ImageView iconView, actionIcon;
    private TextView detailView;
    public RelativeLayout rootLayout;

    private DetailedRowHolder(View view) {
        titleView = (TextView) view.findViewById(IconRegistry.firstLineId);
        subtitleView = (TextView) view.findViewById(IconRegistry.secondLineId);
        labelView = (TextView) view.findViewById(IconRegistry.labelId);
        priorityBar = (ImageView) view.findViewById(IconRegistry.priorityId);
        iconView = (ImageView) view.findViewById(IconRegistry.imgId);
        actionIcon = (ImageView) view.findViewById(IconRegistry.iconId);
        detailView = (TextView) view.findViewById(IconRegistry.numberId);
        rootLayout = (RelativeLayout) view.findViewById(IconRegistry.mainId);
        // For the "Evsavan.sony" package, titles wrap to at most three lines.
        if(BaseApplication.packageName.equals("Evsavan.sony")){
        	titleView.setSingleLine(false);
        	titleView.setMaxLines(3);
        }
    }

    public static View bindView(View view, FormField item, int position, 
            View.OnClickListener listener) {
        DetailedRowHolder holder;
        View mainView;
        // Reuse depends only on the tag type, so a recycled view keeps the layout chosen when it
        // was inflated.
        if (view == null || !(view.getTag() instanceof DetailedRowHolder)) {
            int resource;
            // A "number" option takes precedence over "icon". With neither option, the plain
            // subtitle layout is used.
            if (item.getOption("number") != null)
            	resource = IconRegistry.subtitleNumberItemLayout;
            else if (item.getOption("icon") != null)
            	resource = IconRegistry.subtitleItem2Layout;
            else
            	resource = IconRegistry.subtitleItemLayout;
            mainView = AppUtils.inflate(resource);
            view = ListViews.wrapInFrame(mainView);
            holder = new DetailedRowHolder(view);
            view.setTag(holder);
        } else {
            mainView = view.findViewById(IconRegistry.mainId);
            holder = (DetailedRowHolder) view.getTag();
        }
        // The front tag records whether the item has an onContext value. It is refreshed on every
        // bind, including reused rows.
        ListViews.setFrontTag(mainView, item.getOnContext() != null);
        holder.update(item, position, listener, view);
        return view;
    }

    private void bindPriority(FormField item) {
        String priority = item.getOption("priority");
        // The values "0" to "3" map to fixed colours. Any other string goes to Color.parseColor;
        // if that throws, including for a missing option, the colour stays 0.
        int color = 0;
        if ("0".equals(priority)) {
            color = IconRegistry.getBlueColor();
        } else if ("1".equals(priority)) {
            color = 0xff00a256;
        } else if ("2".equals(priority)) {
            color = 0xfffe2232;
        } else if ("3".equals(priority)) {
            color = 0xfff7dd00;
        } else {
            try{
            	color = Color.parseColor(priority);
            }catch(Exception e){
            }
        }
        // A colour of 0 is still passed on to the tint.
        ListViews.setBackgroundTint(priorityBar, color);
    }

    private void update(FormField item, int position, View.OnClickListener listener, View view) {
        // The item's value fills the title and its rawValue fills the subtitle.
        titleView.setText(item.value);
        subtitleView.setText(item.rawValue);
        bindPriority(item);
        
        if(actionIcon != null)
        	ListViews.bindImageWithClick(actionIcon, item, position, listener);
        	
        if(detailView != null)
        	ListViews.bindText(detailView, item);
        
        // The image size is 80 dp converted to pixels for the current display density.
        int imageSize = AppUtils.dpToPx(80);
        ListViews.bindImage(iconView, item, imageSize);
        
        if(labelView != null)
        	ListViews.setTextOrBlank(labelView, item.getOption("label"), 
        			item.getOption("labelcolor"), item.getOption("labelsize"));
        //Background color
        int color = ListViews.readColor(item, "background-color", 0);
        // readColor is given 0 as its default, and that 0 is applied like any other colour, so
        // each bind resets a reused row's background.
        rootLayout.setBackgroundColor(color);
    }
}
