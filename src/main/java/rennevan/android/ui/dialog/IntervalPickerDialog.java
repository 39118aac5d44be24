/*
 * Lets the user set a custom repeat as an amount from 0 to 12 and a unit of days, weeks or months,
 * and reports the result in days. showInterval must run first: it creates the RepeatInterval from
 * the stored value, seeds both pickers from it, builds the layout and shows the dialog. On Save,
 * buildInterval writes the picker values back into that same RepeatInterval and sends its toDays
 * result to the PickerCallback.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;
import rennevan.core.util.RepeatInterval;

class IntervalPickerDialog extends AlertDialog implements DialogInterface.OnClickListener
{
	private NumberPicker countPicker;
	private NumberPicker unitPicker;
	/**
	 * Null until showInterval runs; buildInterval writes into it.
	 */
	private RepeatInterval interval;
	protected Context context;
	private PickerCallback listener;

	protected IntervalPickerDialog(Context context, PickerCallback listener)
	{
		super(context);

		this.context = context;
		this.listener = listener;

		/*** Create days-months picker */
		countPicker = new NumberPicker(context);
		countPicker.setMinValue(0);
		countPicker.setMaxValue(12);
		
		unitPicker = new NumberPicker(context);
		unitPicker.setMinValue(0);
		unitPicker.setMaxValue(2);
		// IntervalFormatter shows unit index 0, 1 or 2 as days, weeks or months.
		unitPicker.setFormatter(new IntervalFormatter(this));
	}

	/**
	 * Overwrites the interval's amount and unit with the picker values and converts the result
	 * with RepeatInterval.toDays.
	 */
	private long buildInterval()
	{
		interval.amount = countPicker.getValue();
		interval.unit = unitPicker.getValue();

		return interval.toDays();
	}

	public void showInterval(String caption, long currentValue)
	{
		// RepeatInterval decodes the stored value into an amount and a unit, which become the
		// picker positions.
		interval = new RepeatInterval(currentValue);

		countPicker.setValue(interval.amount);
		unitPicker.setValue(interval.unit);

		countPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		/*** Create view with the picker(s) */

		LinearLayout pickerLayout = new LinearLayout(context);
		pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
		pickerLayout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		int pix20 = AppUtils.dpToPx(20);
		layoutParams.setMargins(pix20, pix20, pix20, pix20);

		pickerLayout.addView(countPicker, layoutParams);
		pickerLayout.addView(unitPicker, layoutParams);

		setView(pickerLayout);

		setButton(DialogInterface.BUTTON_POSITIVE, IconRegistry.getString(R.string.Save), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, IconRegistry.getString(R.string.Cancel), this);

		// Styling waits for the show event because the buttons are created then.
		setOnShowListener(new IntervalShowListener(this));
		super.show();	
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		switch (which){
		case AlertDialog.BUTTON_NEGATIVE:
			listener.onCancelled();
			break;

		case AlertDialog.BUTTON_POSITIVE:
			//Save
			long days = buildInterval();
			// The result is the day count as a decimal string.
			listener.onValueSet(String.valueOf(days));
			break;
		}

	}


}
