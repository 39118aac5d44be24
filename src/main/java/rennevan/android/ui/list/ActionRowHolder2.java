/*
 * Builds and recycles list rows that show a label, a value and two icons, all taken from a
 * FormField. bindView passes items whose "align" option is "right" to ColoredRowHolder. Otherwise
 * it reuses a view whose tag is an ActionRowHolder2, or inflates a fresh layout and stores the
 * holder in its tag. update then fills the views, hides empty parts and wires the click area only
 * when an "onicon" option exists.
 */
package rennevan.android.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/**
 * A row with 2 icons
 */
class ActionRowHolder2 {

    /**
     * Views are looked up once per inflated row and kept for every later bind of that row.
     */
    private ImageView iconView, secondIconView;
    private TextView titleView;
    private TextView valueView;
    private View clickArea;

    private ActionRowHolder2(View view) {
        iconView = (ImageView) view.findViewById(IconRegistry.iconId);
        secondIconView = (ImageView) view.findViewById(IconRegistry.icon2Id);
        titleView = (TextView) view.findViewById(IconRegistry.firstLineId);
        valueView = (TextView) view.findViewById(IconRegistry.secondLineId);
        clickArea = view.findViewById(IconRegistry.mainId);
    }

    /**
     * Callers must use the returned view, because the passed view is replaced when it is null or
     * tagged with another holder type.
     */
    public static View bindView(View view, FormField item, int position, View.OnClickListener listener) {
        // Right-aligned items use a different layout and holder. A view recycled from this type
        // fails the tag check there and is inflated again.
        if ("right".equals(item.getOption("align"))) {
            view = ColoredRowHolder.bindView(view, item);
        } else {
            ActionRowHolder2 holder;
            if (view == null || !(view.getTag() instanceof ActionRowHolder2)) {
                view = AppUtils.inflate(IconRegistry.labelValueItem2Layout);
                holder = new ActionRowHolder2(view);
                view.setTag(holder);
            } else {
                holder = (ActionRowHolder2) view.getTag();
            }
            holder.update(item, position, listener);
        }
        return view;
    }

    private void update(FormField item, int position, View.OnClickListener listener) {
        String labelStr = item.getSubtitle();
        // getSubtitle must not return null here. An empty subtitle hides the title line with GONE,
        // so it takes no space.
        if (labelStr.length() > 0) {
            titleView.setText(labelStr.toUpperCase());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        
        if (!item.isEmptyValue()) {
            // When a value line is shown, the title's padding is set to zero.
            titleView.setPadding(0, 0, 0, 0);
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(item.getDisplayValue());
        } else {
            valueView.setVisibility(View.GONE);
        }
        
        ListViews.bindImageWithClick(iconView, item, position, listener);
        String icon2 = item.getOption("icon2");
        ListViews.setIcon(secondIconView, icon2);
        
        String onicon = item.getOption("onicon");
        // The click area carries the row position as its tag, which the shared listener reads back
        // to find the item. Without an "onicon" option the tag and listener are cleared, so a
        // recycled row does not keep a stale position.
        if (onicon != null) {
            clickArea.setTag(position);
        	clickArea.setOnClickListener(listener);
        	clickArea.setClickable(true);
        } else {
        	clickArea.setTag(null);
        	clickArea.setOnClickListener(null);
        	clickArea.setClickable(false);
        }
    }

}
