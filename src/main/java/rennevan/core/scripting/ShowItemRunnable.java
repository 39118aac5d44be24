/*
 * When run, asks the stored ContentView to show one form field, so the call can be posted to the
 * thread that owns the view.
 */
package rennevan.core.scripting;

import rennevan.android.ui.ContentView;
import rennevan.core.forms.FormField;

class ShowItemRunnable implements Runnable
{
	final JSApp app;
	private final ContentView view;
	private final FormField item;
	
	
	ShowItemRunnable(JSApp app, ContentView view, FormField item)
	{
		this.app = app;
		this.view = view;
		this.item = item;
	}
	
	@Override
	public void run()
	{
		view.showItem(item);
	}
}
