// Stand-in for the Dropbox Chooser's ResultType (obfuscated name e): the link kind and the Dropbox app action that gives it.
package com.a.a.a;

public enum e {
	PREVIEW_LINK("com.dropbox.android.intent.action.GET_PREVIEW");

	final String action;

	e(String action) {
		this.action = action;
	}
}
