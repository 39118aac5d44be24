/*
 * Shows a TimePicker in an AlertDialog, seeded from a millisecond value, and reports through a
 * PickerCallback. Save sends the new time as milliseconds text to onValueSet, while Cancel or
 * dismissing with back calls onCancelled. The Calendar field keeps the date part of the start
 * value, and only hour and minute change; each change in the picker rewrites the title. show must
 * run before any listener fires, since it creates both time and timePicker.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

import rennevan.core.icons.IconRegistry;
import rennevan.core.util.DateFormatter;

/**
 * Time of day editor; the value is milliseconds as text, on the date of the value given (today
 * when it has none). The chosen time is the title.
 */
@SuppressWarnings("deprecation")
class CalendarDialog extends AlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener, TimePicker.OnTimeChangedListener
{
	protected Context context;
	private PickerCallback listener;
	private TimePicker timePicker;
	private Calendar time;

	protected CalendarDialog(Context context, PickerCallback listener)
	{
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public void show(long value)
	{
		// Values of 100 or less mean no time: start from now.
		time = Calendar.getInstance();
		if (value > 100)
			time.setTimeInMillis(value);
		// Zeroing seconds and milliseconds puts the saved value exactly on the minute. For
		// example, a start of 10:15:42.500 with 11:05 picked is saved as 11:05:00.000 on the same
		// day.
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);

		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);

		setView(timePicker);
		setButton(DialogInterface.BUTTON_POSITIVE, IconRegistry.getString(R.string.Save), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, IconRegistry.getString(R.string.Cancel), this);
		setTitle(DateFormatter.formatTime(time.getTimeInMillis()));
		setOnCancelListener(this);
		setOnShowListener(this);
		super.show();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute)
	{
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		setTitle(DateFormatter.formatTime(time.getTimeInMillis()));
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			// Hour and minute are read back from the picker here, so the saved value matches what
			// the picker shows even when no change callback has come.
			time.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
			listener.onValueSet(String.valueOf(time.getTimeInMillis()));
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
