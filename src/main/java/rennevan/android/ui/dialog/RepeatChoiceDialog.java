/*
 * Shows the preset repeat intervals as a single-choice list. Picking a preset reports its day
 * count, and picking entry 0, the custom option, opens IntervalPickerDialog. Tapping an entry acts
 * at once and closes the list.
 */
package rennevan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import rennevan.core.icons.IconRegistry;
import rennevan.core.util.RepeatInterval;

class RepeatChoiceDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
	private Context context;
	private PickerCallback listener;
	private long value;
	private String title;
	
	public RepeatChoiceDialog(Context context, PickerCallback listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	public void showRepeatChoices(String title, long value)
	{
		this.value = value;
		this.title = title;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setOnCancelListener(this);
        
        // Preselects the entry whose unitDays equals the stored value; a value that matches none
        // leaves entry 0, the custom one, selected.
        int selected = 0;
        for(int i=0; i<RepeatInterval.unitDays.length; i++)
        {
        	if(value == RepeatInterval.unitDays[i])
        	{
        		selected = i;
        		break;
        	}
        }
        
        builder.setSingleChoiceItems(IconRegistry.getStrings(RepeatInterval.unitLabelResIds), selected, this);
        AlertDialog dialog = builder.create();
        dialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		// Backing out of the list reports a cancellation.
		listener.onCancelled();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		
		if(which == DialogInterface.BUTTON_NEGATIVE)
		{
			listener.onCancelled();
		}
		else if(which == 0) // custom repeats
		{
			// The current value is passed on so the custom picker starts from it.
			new IntervalPickerDialog(context, listener).showInterval(title, value);
		}
		else
		{
			// Reports unitDays at the tapped index as a decimal string.
			listener.onValueSet(String.valueOf(RepeatInterval.unitDays[which]));
		}
	}
}
