// Stand-in for the Dropbox Chooser, DbxChooser: starts the Dropbox app's chooser activity for a result.
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class DbxChooser {
	private final String appKey;
	private ResultType type = ResultType.PREVIEW_LINK;

	/** The link kind and the Dropbox app action that gives it. */
	public enum ResultType {
		PREVIEW_LINK("com.dropbox.android.intent.action.GET_PREVIEW");

		final String action;

		ResultType(String action) {
			this.action = action;
		}
	}

	/** The picked file's link (the Intent's data) and name ("name" extra). */
	public static class Result {
		private final Intent intent;

		public Result(Intent intent) {
			this.intent = intent;
		}

		public Uri getLink() {
			return intent.getData();
		}

		public String getName() {
			return intent.getStringExtra("name");
		}
	}

	public DbxChooser(String appKey) {
		this.appKey = appKey;
	}

	public DbxChooser forResultType(ResultType type) {
		this.type = type;
		return this;
	}

	public void launch(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(type.action).putExtra("app_key", appKey), requestCode);
	}
}
