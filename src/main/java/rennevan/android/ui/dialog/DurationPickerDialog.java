/*
 * Lets the user pick a duration in whole hours plus five-minute steps and reports it as a total
 * number of minutes. The constructor builds both pickers with their labels. showDuration must then
 * be called: it seeds them from a stored minute count, lays them out, adds Save and Cancel buttons
 * and shows the dialog. Every picker change rebuilds the title as a readable summary, and Save
 * sends getTotalMinutes to the PickerCallback.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;

@SuppressLint("NewApi")
class DurationPickerDialog extends AlertDialog implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener
{

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	protected Context context;
	private PickerCallback listener;
	private String caption;

	protected DurationPickerDialog(Context context, PickerCallback listener)
	{
		super(context);

		this.context = context;
		this.listener = listener;
		this.hourPicker = new NumberPicker(context);

		// The hour picker's indexes run from 0 to 23 and are shown as "0h" to "23h", so each index
		// is its hour count.
		String[] displayedHourValues = new String[24];
		for(int i = 0; i < 24; i++) {
			displayedHourValues[i] = i + "h";
		}
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(displayedHourValues.length - 1);
		hourPicker.setDisplayedValues(displayedHourValues);
		hourPicker.setOnValueChangedListener(this);

		this.minutePicker = new NumberPicker(context);


		// The minute picker holds indexes 0 to 11, shown as 0 to 55 minutes; each index is the
		// minutes divided by five.
		String[] minuteValues = new String[12];
		for(int i = 0; i < 12; i++) {
			minuteValues[i] = (i * 5) + "mn";
		}
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(minuteValues.length - 1);
		minutePicker.setDisplayedValues(minuteValues);
		minutePicker.setOnValueChangedListener(this);
	}

	private long getTotalMinutes()
	{
		// Example: hour 2 and minute index 3 give 2*60 + 3*5 = 135.
		return hourPicker.getValue() * 60 + minutePicker.getValue() * 5;
	}

	/**
	 * Gives text such as "2 Hours 15 Minutes", drops a part that is zero, and falls back to the
	 * caption when both parts are zero.
	 */
	private String buildSummary()
	{
		StringBuilder summary = new StringBuilder();

		int hours = hourPicker.getValue();
		if(hours > 0)
		{
			if(summary.length() > 0) summary.append(" ");
			summary.append(hours + " Hours");
		}

		int minutes = minutePicker.getValue() * 5;
		if(minutes > 0)
		{
			if(summary.length() > 0) summary.append(" ");
			summary.append(minutes + " Minutes");
		}

		return summary.length() > 0 ? summary.toString() : caption;
	}

	public void showDuration(String caption, long currentValue)
	{
		this.caption = caption;

		// A zero value is shown as one hour.
		if(currentValue==0)
			currentValue = 60;

		// Example: 135 splits into 2 hours and 15 minutes, which is minute index 3; minutes that
		// aren't a multiple of five round down, so 47 selects index 9 (45).
		int hours = (int) currentValue / 60;
		int minutes = (int) (0 + currentValue % 60);

		hourPicker.setValue(hours);
		minutePicker.setValue(minutes / 5);

		// Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
		// values are chosen by scrolling.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		/*** Create view with the picker(s) */

		LinearLayout pickerLayout = new LinearLayout(context);
		pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
		pickerLayout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// A 20dp margin on every side, converted to pixels.
		int pix20 = AppUtils.dpToPx(20);
		layoutParams.setMargins(pix20, pix20, pix20, pix20);

		pickerLayout.addView(hourPicker, layoutParams);
		pickerLayout.addView(minutePicker, layoutParams);

		setView(pickerLayout);

		setButton(DialogInterface.BUTTON_POSITIVE, IconRegistry.getString(R.string.Save), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, IconRegistry.getString(R.string.Cancel), this);


		setTitle(buildSummary());
		
		// Styling waits for the show event because styleDialog needs the buttons created.
		setOnShowListener(new DurationShowListener(this));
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
			listener.onValueSet(String.valueOf(getTotalMinutes()));
			break;
		}

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		// Keeps the title in step with the current selection.
		setTitle(buildSummary());
	}


}
