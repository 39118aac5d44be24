/*
 * Shows a DatePicker in an AlertDialog, seeded from a millisecond value, and reports through a
 * PickerCallback. Save passes the new date as milliseconds text to onValueSet, while Cancel or
 * back calls onCancelled. Only year, month and day of the Calendar field change, so the hour,
 * minute and second of the start value carry over; a missing value starts at today's midnight. A
 * caption given to show stays fixed as the title; otherwise the title follows each date change.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

import rennevan.core.icons.IconRegistry;
import rennevan.core.util.DateFormatter;

/**
 * Date editor; the value is milliseconds as text, keeping the time of day of the value given.
 * Without a title the chosen date is the title.
 */
class DateDialog extends AlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener, DatePicker.OnDateChangedListener
{
	protected Context context;
	private PickerCallback listener;
	private DatePicker datePicker;
	private Calendar date;
	private String caption;

	protected DateDialog(Context context, PickerCallback listener)
	{
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public void show(long value)
	{
		show(null, value);
	}

	public void show(String title, long value)
	{
		caption = title;
		// Values of 100 or less mean no date: start from today at midnight.
		date = Calendar.getInstance();
		if (value > 100)
			date.setTimeInMillis(value);
		else
		{
			date.set(Calendar.HOUR_OF_DAY, 0);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
		}

		datePicker = new DatePicker(context);
		datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), this);

		setView(datePicker);
		setButton(DialogInterface.BUTTON_POSITIVE, IconRegistry.getString(R.string.Save), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, IconRegistry.getString(R.string.Cancel), this);
		setTitle(caption != null ? caption : DateFormatter.formatDate(date.getTimeInMillis()));
		setOnCancelListener(this);
		setOnShowListener(this);
		super.show();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day)
	{
		// Calendar.set takes the month zero-based, as DatePicker reports it, so month 0 is
		// January. The time fields are left as they were.
		date.set(year, month, day);
		if (caption == null)
			setTitle(DateFormatter.formatDate(date.getTimeInMillis()));
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			// The date is read back from the picker here, so the saved value matches what it shows
			// even if no change callback has arrived.
			date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			listener.onValueSet(String.valueOf(date.getTimeInMillis()));
		}
		else
			listener.onCancelled();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		listener.onCancelled();
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		DialogHelper.styleDialog(this);
	}
}
