/*
 * Shows a short toast and stores it in the static JSApp.toast slot.
 */
package rennevan.core.scripting;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a toast, replacing the previous one.
 */
class ShowToastRunnable implements Runnable
{
	final JSApp app;
	private final Activity activity;
	private final String text;
	
	
	ShowToastRunnable(JSApp app, Activity activity, String text)
	{
		this.app = app;
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run()
	{
		// Cancelling the previous toast keeps quick successive messages from queueing;
		// ScriptHost's notify methods clear this slot.
		if (JSApp.toast != null) 
		{
			JSApp.toast.cancel();
		}
		JSApp.toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		JSApp.toast.show();
	}
}
