package rennevan.android.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Barcode field editor: an empty field opens the scanner, a filled one its code as text. The
 * scanner answers the activity, which hands the code on to onBarcodeScanned.
 */
public class AutoFillDialog extends TextDialog
{
	/** The editor whose scan is in progress. */
	private static AutoFillDialog scanning;

	public AutoFillDialog(Context context, PickerCallback listener)
	{
		super(context, listener);
	}

	public void show()
	{
		// The editor is held statically so that the activity's scan result can reach it. A second
		// scan replaces the first, which then never gets an answer.
		scanning = this;
		new IntentIntegrator((Activity) context).initiateScan();
	}

	public void show(String title, String value)
	{
		show(title, value, (short) 1);
	}

	/**
	 * Ends the scan in progress with the code read; a null code (scan cancelled) cancels it.
	 */
	public static void onBarcodeScanned(String code)
	{
		if (scanning == null)
			return;
		if (code != null)
			scanning.listener.onValueSet(code);
		else
			scanning.listener.onCancelled();
		// The editor is cleared so that a later result with no scan in progress is ignored.
		scanning = null;
	}
}
