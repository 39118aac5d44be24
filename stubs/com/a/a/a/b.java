// Stand-in for the Dropbox Chooser (obfuscated name b): starts the Dropbox app's chooser activity for a result.
package com.a.a.a;

import android.app.Activity;
import android.content.Intent;

public class b {
	private final String appKey;
	private e type = e.PREVIEW_LINK;

	public b(String appKey) {
		this.appKey = appKey;
	}

	/** forResultType */
	public b a(e type) {
		this.type = type;
		return this;
	}

	/** launch */
	public void a(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(type.action).putExtra("app_key", appKey), requestCode);
	}
}
