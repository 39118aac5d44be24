/*
 * Click listener for the details area of an ActionRowHolder row. When the area is tapped, it
 * reports the field captured at bind time to the host callbacks with the fixed code 22.
 */
package rennevan.android.ui.list;

import android.view.View;

import rennevan.core.forms.FormField;
import rennevan.core.forms.HostCallbacks;

class DetailsClickListener implements View.OnClickListener {
	final ActionRowHolder parent;

	private final HostCallbacks listener;
	private final FormField task;

	DetailsClickListener(ActionRowHolder parent, HostCallbacks listener, FormField field)
	{
		this.parent = parent;
		this.listener = listener;
		this.task = field;
	}

	@Override
	public void onClick(View paramView) {
		listener.onItemSelected(task, 22);
	}
}
