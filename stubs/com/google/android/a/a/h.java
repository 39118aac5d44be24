// Stand-in for the Google Analytics v1 tracker (obfuscated name h): sessions and page views go to the log.
package com.google.android.a.a;

import android.content.Context;
import android.util.Log;

public class h {
	private static final h instance = new h();
	private String account;

	/** getInstance */
	public static h a() {
		return instance;
	}

	/** startNewSession */
	public void a(String account, Context context) {
		this.account = account;
	}

	/** trackPageView */
	public void a(String page) {
		if (account != null)
			Log.d("Analytics", account + " " + page);
	}

	/** stopSession */
	public void d() {
		account = null;
	}
}
