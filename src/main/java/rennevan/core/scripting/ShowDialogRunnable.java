/*
 * Opens a new AnnotatePanel on the stored activity with the message each time it runs, so the call
 * can be posted to the UI thread.
 */
package rennevan.core.scripting;

import android.app.Activity;

import rennevan.android.ui.annotate.AnnotatePanel;

class ShowDialogRunnable implements Runnable
{
	final JSApp app;
	private final Activity activity;
	private final String message;
	
	
	ShowDialogRunnable(JSApp app, Activity activity, String message)
	{
		this.app = app;
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		new AnnotatePanel(activity).open(message);
	}
}
