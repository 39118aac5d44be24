// Stand-in for Google Play services' GooglePlayServicesUtil (obfuscated name d): Play services always reports itself available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class d {

	/** isGooglePlayServicesAvailable: 0 is success. */
	public static int a(Context context) {
		return 0;
	}

	/** isUserRecoverableError: missing, out of date, disabled or invalid. */
	public static boolean b(int status) {
		return status == 1 || status == 2 || status == 3 || status == 9;
	}

	/** getErrorDialog */
	public static Dialog a(int status, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + status).create();
	}
}
