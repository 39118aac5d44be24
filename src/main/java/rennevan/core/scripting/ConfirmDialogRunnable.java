package rennevan.core.scripting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 
 * Shows a yes/no dialog and notifies waiting threads of the answer.
 */
class ConfirmDialogRunnable implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable
{
	boolean confirmed;
	Context context;
	String message;

	public ConfirmDialogRunnable(Context context, String message)
	{
		this.context = context;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Waiters must lock this object and call wait(); notify wakes one of them after confirmed
		// is set.
		synchronized (this)
		{
			// Only the positive button confirms, so any other button leaves confirmed false.
			confirmed = (which == DialogInterface.BUTTON_POSITIVE);
			this.notify();
		}
	}

	/**
	 * The back key or a touch outside the dialog answers no, so the waiting thread wakes.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * Builds a dialog, so it must run on the UI thread.
	 */
	@Override
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A question mark is appended, so callers pass the message without one.
		builder.setMessage(message + "?");
		builder.setPositiveButton(android.R.string.yes, this);
		builder.setNegativeButton(android.R.string.no, this);
		builder.setOnCancelListener(this);
		builder.show();
	}
}
