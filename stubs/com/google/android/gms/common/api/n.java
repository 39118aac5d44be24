// Stand-in for Play services' GoogleApiClient.Builder (obfuscated name n).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;

public class n {
	final Context context;
	final ArrayList<o> callbacks = new ArrayList<o>();

	public n(Context context) {
		this.context = context;
	}

	/** addApi: every API is served */
	public n a(Api api) {
		return this;
	}

	/** addScope: every scope is granted */
	public n a(Scope scope) {
		return this;
	}

	/** addConnectionCallbacks */
	public n a(o callback) {
		callbacks.add(callback);
		return this;
	}

	/** addOnConnectionFailedListener: connecting never fails here */
	public n a(p listener) {
		return this;
	}

	/** build */
	public m b() {
		return new m(context, callbacks);
	}
}
