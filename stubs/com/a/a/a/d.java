// Stand-in for the Dropbox Chooser's Result (obfuscated name d): the picked file's link (the Intent's data) and name ("name" extra).
package com.a.a.a;

import android.content.Intent;
import android.net.Uri;

public class d {
	private final Intent intent;

	public d(Intent intent) {
		this.intent = intent;
	}

	/** getLink */
	public Uri a() {
		return intent.getData();
	}

	/** getName */
	public String b() {
		return intent.getStringExtra("name");
	}
}
