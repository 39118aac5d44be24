package rennevan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import rennevan.core.feature.KeyValue;
import rennevan.core.util.CurrencyFormat;

/**
 * Currency field editor (input type 23): picks a currency code from CurrencyFormat's list; its
 * "Custom Currency" entry (empty key) opens free text for another code.
 */
class ImagesDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnShowListener
{
	private Context context;
	private PickerCallback listener;
	private String title;
	private String value;
	private KeyValue[] options;

	public ImagesDialog(Context context, PickerCallback listener)
	{
		this.context = context;
		this.listener = listener;
	}

	public void show(String title, String value)
	{
		this.title = title;
		this.value = value;
		options = CurrencyFormat.getCurrencyOptions();

		int checked = -1;
		String[] items = new String[options.length];
		for (int i = 0; i < options.length; i++)
		{
			items[i] = options[i].value;
			if (value != null && value.length() > 0 && value.equals(options[i].key))
				checked = i;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setOnCancelListener(this);
		builder.setSingleChoiceItems(items, checked, this);
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(this);
		dialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		listener.onCancelled();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		String key = options[which].key;
		if (key.length() == 0)
			new TextDialog(context, listener).show(title, value, (short) 1);
		else
			listener.onValueSet(key);
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		DialogHelper.styleDialog((AlertDialog) dialog);
	}
}
