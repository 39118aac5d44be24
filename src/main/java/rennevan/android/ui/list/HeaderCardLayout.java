/*
 * A header card built entirely in code. An outer LinearLayout with bottom padding shows a border
 * strip beneath an inner horizontal layout, which holds an icon beside a centred title and
 * subtitle column. bindView reuses a passed view only if it is already a HeaderCardLayout,
 * otherwise it constructs a new one. update then recolours and refills the card from the FormField
 * on every call.
 */
package rennevan.android.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;

class HeaderCardLayout extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout contentLayout;
    private ImageView iconView;

    private HeaderCardLayout(Context context) {
        super(context);
        int borderWidth = AppUtils.dpToPx(4);
        // The 4 dp bottom padding exposes the outer background, which update sets to the border
        // colour, as a strip under the content.
        super.setPadding(0, 0, 0, borderWidth);
        
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = AppUtils.dpToPx(10);
        // The icon box is 55 dp square, while update requests images at 80 dp.
        int imageSize = AppUtils.dpToPx(55);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        iconParams.gravity = Gravity.CENTER;
        contentLayout.addView(iconView, iconParams);
        
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setMinimumHeight(AppUtils.dpToPx(50));
        linearLayout.setGravity(Gravity.CENTER);
        
        titleView = new TextView(context);
        titleView.setTextSize(28);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // The title, the subtitle and the column all share this one LayoutParams instance.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        linearLayout.addView(titleView, lp);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(17);
        // Half of the 10 dp padding separates the subtitle from the title.
        subtitleView.setPadding(0, padding/2, 0, 0);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(subtitleView, lp);
        
        contentLayout.addView(linearLayout, lp);
        super.addView(contentLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Padding is set on the inner layout, so its background fills the area inside the border
        // strip.
        contentLayout.setPadding(padding, padding, padding, padding);
    }

    public static View bindView(Context context, View view, FormField model) {
        HeaderCardLayout layout;
        // Unlike the holder classes, reuse here checks the view's own class rather than its tag.
        if (view == null || !(view instanceof HeaderCardLayout)) {
            layout = new HeaderCardLayout(context);
        } else {
            layout = (HeaderCardLayout) view;
        }
        layout.update(model);
        return layout;
    }

    /**
     * A null or empty text hides the view with GONE. The colour is applied in either case.
     */
    private void bindText(TextView textView, String text, int color) {
        if (text == null || text.length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        textView.setTextColor(color);
    }

    public void update(FormField model) {
        // The border colour defaults to the background colour, so without a "border-color" option
        // the bottom strip matches the card.
        int backgroundColor = ListViews.readColor(model, "background-color", 0xffEFEFEF);
        int textColor = ListViews.readColor(model, "color", Color.BLACK);
        int borderColor = ListViews.readColor(model, "border-color", backgroundColor);
        
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        
        bindText(titleView, model.value, textColor);
        bindText(subtitleView, model.rawValue, textColor);
        
        // A non-null key marks the card as a link and enables it. Without a key the view is
        // disabled.
        boolean isLink = model.key != null;
        setEnabled(isLink);
        contentLayout.setBackgroundColor(backgroundColor);
        super.setBackgroundColor(borderColor);
        int imageSize = AppUtils.dpToPx(80);
        ListViews.bindImage(this.iconView, model, imageSize);
    }
}
