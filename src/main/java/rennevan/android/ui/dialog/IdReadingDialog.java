/*
 * Extends the text dialog with two inputs, an ID and a reading, which are stored together as one
 * "id|reading" string. show splits the stored value into the two fields and focuses the first one
 * that needs input. onDone, which DialogHelper.cancelPending also calls, joins the two back into
 * one string, reports it and hides the keyboard.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

class IdReadingDialog extends TextDialog
{	
	protected EditText idEditText;
	
	public IdReadingDialog(Context context, PickerCallback listener)
	{
		super(context, listener);
	}
	
	@Override
	public void onDone(){
		String id = idEditText.getText().toString();
		String reading = editText.getText().toString();
		
		// Both fields empty gives "". Otherwise the pair is joined even if one side is empty, so
		// ID "A12" with no reading gives "A12|".
		if (id.length() == 0 && reading.length() == 0)
			reading = "";
		else
			reading = id + "|" + reading;
		
		listener.onValueSet(reading);
		
		//Remove keyboard on "Save" button click
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void show(String title, String value, short inputType, int maxLength)
	{
		String id, reading;
		
        // Splits on a literal bar: "A12|345" gives ID "A12" and reading "345", and a value with no
        // bar fills only the ID. The value must not be null.
        String[] values = value.split("\\|");
        if (values.length > 0 )
        	id = values[0];
        else
        	id = "";
        if (values.length > 1 )
        	reading = values[1];
        else
        	reading = "";
		
		
		idEditText = new EditText(context);
		idEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		idEditText.setHint("ID");
		idEditText.setText(id);
		
		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setRawInputType(Configuration.KEYBOARD_12KEY);
		editText.setHint("Reading");
		editText.setText(reading);
		
		//Put cursor into ID count field if ID empty, otherwise into Reading field
        if (id.length() == 0){
            idEditText.requestFocus(); 
        }
        else{
        	editText.requestFocus();
        	editText.setSelection(reading.length());
        }

        LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(idEditText);
		layout.addView(editText);
		
		// maxLength is kept in the inherited digits field before the shared showContent builds the
		// dialog.
		digits = maxLength;
		
		showContent(title, layout, R.string.Save);
	}
}
