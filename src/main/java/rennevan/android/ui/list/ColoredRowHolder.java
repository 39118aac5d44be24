/*
 * Builds and recycles label/value rows whose value text takes its weight and colour from the
 * item's options. bindView reuses a view tagged with a ColoredRowHolder, or inflates the
 * right-aligned layout and tags it. update then writes the subtitle, style, colour and display
 * value.
 */
package rennevan.android.ui.list;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

class ColoredRowHolder {

    private TextView titleView;
    private TextView valueView;

    private ColoredRowHolder(View view) {
        titleView = (TextView) view.findViewById(IconRegistry.firstLineId);
        valueView = (TextView) view.findViewById(IconRegistry.secondLineId);
    }

    /**
     * Black is the fallback for a null or empty string. It is also used when Color.parseColor
     * rejects the text, because the exception is swallowed: "#336699" parses, while "blue-ish"
     * yields black.
     */
    private static int parseColorOrDefault(String colorStr) {
        int color = Color.BLACK;
        if (colorStr != null && colorStr.length() != 0) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
            }
        }
        return color;
    }

    public static View bindView(View view, FormField item) {

        ColoredRowHolder holder;
        if (view == null || !(view.getTag() instanceof ColoredRowHolder)) {
            view = AppUtils.inflate(IconRegistry.labelValueItemRightLayout);
            holder = new ColoredRowHolder(view);
            view.setTag(holder);
        } else {
            holder = (ColoredRowHolder) view.getTag();
        }
        holder.update(item);
        return view;
    }

    private void update(FormField item) {
        String labelStr = item.getSubtitle();
        if (labelStr.length() > 0) {
            titleView.setText(labelStr.toUpperCase());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Only the exact option value "bold" selects bold. Anything else, including null, gives
        // normal weight, so each bind resets a recycled row.
        int style = Typeface.NORMAL;
        if ("bold".equals(item.getOption("weight"))) {
            style = Typeface.BOLD;
        }
        int color = parseColorOrDefault(item.getOption("color"));
        // With a null typeface and a style, TextView uses the default typeface in the requested
        // style.
        valueView.setTypeface(null, style);
        valueView.setTextColor(color);
        valueView.setText(item.getDisplayValue());

    }
}
