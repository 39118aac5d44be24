/*
 * Builds and recycles rows with a text line and a star rating image. bindView reuses a view tagged
 * with a StatusRowHolder, or inflates the rating layout and tags it. update then sets the text and
 * chooses the image through getIconResource.
 */
package rennevan.android.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.feature.DateUtil;
import rennevan.core.icons.IconRegistry;

class StatusRowHolder {

    private TextView textView;
    private ImageView imageView;

    private StatusRowHolder(View view) {
        textView = (TextView) view.findViewById(IconRegistry.firstLineId);
        imageView = (ImageView) view.findViewById(IconRegistry.ratingId);
    }

    /**
     * DateUtil.parseRating results 1 to 5 select the matching star drawable. Any other result
     * returns 0, meaning no image.
     */
    public static int getIconResource(String labelStr) {
        int icon;
        switch (DateUtil.parseRating(labelStr)) {
            case 1:
                icon = IconRegistry.star1Drawable;
                break;
            case 2:
                icon = IconRegistry.star2Drawable;
                break;
            case 3:
                icon = IconRegistry.star3Drawable;
                break;
            case 4:
                icon = IconRegistry.star4Drawable;
                break;
            case 5:
                icon = IconRegistry.star5Drawable;
                break;
            default:
                icon = 0;
                break;
        }
        return icon;
    }

    public static View bindView(View view, String labelStr, String rating) {

        StatusRowHolder holder;
        if (view == null || !(view.getTag() instanceof StatusRowHolder)) {
            view = AppUtils.inflate(IconRegistry.ratingItemLayout);
            holder = new StatusRowHolder(view);
            view.setTag(holder);
        } else {
            holder = (StatusRowHolder) view.getTag();
        }
        holder.update(labelStr, rating);
        return view;
    }

    private void update(String labelStr, String rating) {
        textView.setText(labelStr);
        // labelStr must not be null. An empty label hides the text line.
        textView.setVisibility(labelStr.length() > 0 ? View.VISIBLE : View.GONE);
        // The item's rawValue, passed in as rating, picks the rating image; a 0 resource hides the
        // image.
        int iconRes = getIconResource(rating);
        imageView.setImageResource(iconRes);
        // setImageResource(0) also clears any image left over from a recycled row.
        imageView.setVisibility(iconRes <= 0 ? View.GONE : View.VISIBLE);
    }
}
