package rennevan.android.ui.dialog;

/**
 * A text dialog DialogHelper keeps track of; onDone delivers what has been typed so far.
 */
interface PendingDialog
{
	/**
	 * In TextDialog this ends the dialog just as Save does.
	 */
	public void onDone();
}
