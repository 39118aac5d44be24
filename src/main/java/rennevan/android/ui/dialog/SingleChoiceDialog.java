/*
 * Shows KeyValue options as a radio list that displays each value and reports the chosen key. An
 * option keyed "other" opens an empty text dialog instead, so the user can type a free value that
 * reaches the same PickerCallback.
 */
package rennevan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import rennevan.core.feature.KeyValue;

class SingleChoiceDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
	private Context context;
	private PickerCallback listener;
	private String title;
	private ArrayList options;
	
	public SingleChoiceDialog(Context context, PickerCallback listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	public void showSingleChoice(String title, String value, ArrayList options)
	{
		this.title = title;
		this.options = options;
		
		// Stays -1, which checks nothing, when the stored value matches no key.
		int checked = -1;
		
		String[] items = new String[options.size()];
		KeyValue kv;
		for(int i=0; i<options.size(); i++)
		{
			kv = (KeyValue) options.get(i);
			items[i] = kv.value;
			
			if(value!=null && value.equals(kv.key))
				checked = i;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(this.title);
        builder.setOnCancelListener(this);
        builder.setSingleChoiceItems(items, checked, this);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new SingleChoiceShowListener(this, dialog));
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
		// Cancel and a tapped row both end in the dismiss below; an index outside the list only
		// dismisses.
		if(which == DialogInterface.BUTTON_NEGATIVE)
		{
			onCancel(dialog);
		}
		else if(which >= 0 && which < options.size())
		{
			KeyValue kv = (KeyValue) options.get(which);
			if("other".equals(kv.key))
			{
				// The free-text dialog starts empty, as plain text (type 1).
				new TextDialog(context, listener).show(title, "", (short) 1);
			}
			else
			{
				listener.onValueSet(kv.key);
			}
		}
		
		dialog.dismiss();
	}
}
