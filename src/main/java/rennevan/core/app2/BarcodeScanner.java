/*
 * Handles a scan intent by reading its data_string extra. If the barcode.callback setting is
 * non-empty, it builds a call expression with the barcode and navigates to it.
 */
package rennevan.core.app2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import rennevan.core.json.JsStringUtil;

public class BarcodeScanner  {
	
	public static boolean handleScan(Intent intent, Context context) {
		String barcode = intent.getStringExtra("com.motorolasolutions.emdk.datawedge.data_string");
		// Returns false when the intent carries no scan string, so the caller can treat the intent
		// as something else.
		if (barcode == null)
			return false;
		
		String callback = AppController.getSettings().get("barcode.callback");
		if (callback != null && callback.length() > 0) {
			String expr = JsStringUtil.formatCallString(callback, barcode);
			AppController.getInstance().navigateTo(expr);
		}

		Log.d("Scanner", barcode);
	    
		return true;
	}

}
