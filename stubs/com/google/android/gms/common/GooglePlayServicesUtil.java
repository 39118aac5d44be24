// Stand-in for Google Play services' GooglePlayServicesUtil: Play services always reports itself available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	/** 0 is success. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}

	/** Missing, out of date, disabled or invalid. */
	public static boolean isUserRecoverableError(int status) {
		return status == 1 || status == 2 || status == 3 || status == 9;
	}

	public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + status).create();
	}
}
