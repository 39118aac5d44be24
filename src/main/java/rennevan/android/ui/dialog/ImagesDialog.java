package rennevan.android.ui.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import rennevan.core.feature.KeyValue;
import rennevan.core.util.CurrencyFormat;

/**
 * Currency field editor (input type 23): picks a currency code from CurrencyFormat's list; its
 * "Custom Currency" entry opens free text for another code, as "other" does in a choice list.
 */
class ImagesDialog
{
	private Context context;
	private PickerCallback listener;

	public ImagesDialog(Context context, PickerCallback listener)
	{
		this.context = context;
		this.listener = listener;
	}

	/**
	 * The first option keeps its label but gets the key "other", so choosing it asks for typed
	 * text instead of storing an empty code.
	 */
	public void show(String title, String value)
	{
		// Copied into an ArrayList so the first entry can be replaced without writing through to
		// the array that Arrays.asList wraps.
		ArrayList options = new ArrayList(Arrays.asList(CurrencyFormat.getCurrencyOptions()));
		// the custom entry has an empty key
		options.set(0, new KeyValue(((KeyValue) options.get(0)).value, "other"));
		new SingleChoiceDialog(context, listener).showSingleChoice(title, value, options);
	}
}
