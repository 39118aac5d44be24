/*
 * Click listener that reports the field captured at bind time to the host callbacks. The code it
 * sends depends on the field's input type.
 */
package rennevan.android.ui.list;

import android.view.View;

import rennevan.core.forms.FormField;
import rennevan.core.forms.HostCallbacks;

/** 
 * Click listener for task duedate links
 */
class TaskClickListener implements View.OnClickListener {
	final ActionRowHolder parent;
	
	private final HostCallbacks listener;
	private final FormField task;

	TaskClickListener(ActionRowHolder parent, FormField task, HostCallbacks listener)
	{
		this.parent = parent;
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// An input type of 33 sends code 21, and any other input type sends 20.
		int type = task.inputType == 33 ? 21 : 20;
		listener.onItemSelected(task, type);
	}
}
