/*
 * Shows an action dialog for one form field and hands the pick back to a thread waiting on this
 * object. run() opens the dialog with this object as its callback. A pick stores the value and a
 * cancel stores null. Either way, the content view is restored and refreshed before notify() wakes
 * the waiter, all while holding this object's lock.
 */
package rennevan.core.scripting;

import rennevan.android.ui.ContentView;
import rennevan.android.ui.dialog.DialogHelper;
import rennevan.android.ui.dialog.PickerCallback;
import rennevan.core.forms.FormField;
import Evsavan.main.MainActivity;

/**
 * Shows a choice dialog and notifies waiting threads of the picked value.
 */
class ChoiceCallbackRunnable implements Runnable, PickerCallback
{
	MainActivity context;
	FormField item;
	String choice = null;
	
	
	public ChoiceCallbackRunnable(MainActivity context, FormField item)
	{
		this.context = context;
		this.item = item;
	}
	
	/** Restores the content view and refreshes its layout */
	private void postResult()
	{
		ContentView view = (ContentView)context.getContent();
		context.setCurrentPage(view);
		view.refreshLayout();
	}
	
	@Override
	public void onValueSet(String value)
	{
		synchronized (this)
		{
			this.choice = value;
			postResult();
			this.notify();
		}
	}
	
	@Override
	public void onItemSet(String value)
	{
	}

	@Override
	public void onCancelled()
	{
		synchronized (this)
		{
			this.choice = null;
			postResult();
			this.notify();
		}
	}
	
	@Override
	public void run()
	{
		DialogHelper.showActionDialog(context, item, this);
	}
}
