/*
 * Shows the text dialog with textarea input type 2, at least three lines tall.
 */
package rennevan.android.ui.dialog;

import android.content.Context;

/**
 * Multi-line text editor for textarea fields.
 */
class PersonDialog extends TextDialog
{
	public PersonDialog(Context context, PickerCallback listener)
	{
		super(context, listener);
	}

	public void show(String title, String value)
	{
		show(title, value, (short) 2);
		// editText exists only after show has built it.
		editText.setMinLines(3);
	}
}
