/*
 * A white, centred message view for lists. setText stores the empty-list message and uses the
 * ListIsEmpty string when given null. setLoading switches between the Loading string and that
 * stored message.
 */
package rennevan.android.ui.util;

import Evsavan.sony.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import rennevan.core.icons.IconRegistry;

/**
 * A centered text view. Used for empty and loading messages.
 */
@SuppressWarnings("deprecation")
public class LoadingView extends LinearLayout {

	private TextView textView;
	private String text;

	public LoadingView(Context context) {
		super(context);

		// Parent container
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Text
		textView = new TextView(context);
		textView.setTextSize(20);
		textView.setTextColor(Color.BLACK);
		// This runs before any setText, so text is still null and the view starts blank.
		setLoading(false);

		// Decoration
		super.setBackgroundColor(Color.WHITE);

		// Layout
		super.setOrientation(LinearLayout.VERTICAL);
		super.setGravity(Gravity.CENTER_VERTICAL);
		super.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		super.addView(textView, params);
	}

	public void setLoading(boolean loading) {
		if (loading) {
			textView.setText(IconRegistry.getString(R.string.Loading));
		} else {
			textView.setText(text);
		}
	}

	public void setText(String text) {
		// The stored message lets setLoading(false) bring it back after a loading phase.
		this.text = text != null ? text : IconRegistry.getString(R.string.ListIsEmpty);
		textView.setText(this.text);
	}
}
