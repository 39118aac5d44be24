// Stand-in for the Google Analytics v1 tracker, GoogleAnalyticsTracker: sessions and page views go to the log.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
	private String account;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * Callbacks run before connect() returns; Play services calls them later, on the main thread.
	 */
	public void startNewSession(String account, Context context) {
		this.account = account;
	}

	public void trackPageView(String page) {
		if (account != null)
			Log.d("Analytics", account + " " + page);
	}

	public void stopSession() {
		account = null;
	}
}
