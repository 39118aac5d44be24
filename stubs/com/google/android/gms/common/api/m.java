// Stand-in for Play services' GoogleApiClient (obfuscated name m; GoogleApiClient is the same client under its real name).
// Play services is taken as present, so connect() succeeds at once and tells the callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class m {
	public final Context context;
	private final ArrayList<o> callbacks;
	private boolean connected;

	m(Context context, ArrayList<o> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/** connect */
	public void b() {
		connected = true;
		for (o callback : new ArrayList<o>(callbacks))
			callback.a((Bundle) null);
	}

	/** disconnect */
	public void c() {
		connected = false;
	}

	/** isConnected */
	public boolean d() {
		return connected;
	}

	/** isConnecting: connecting never waits here */
	public boolean e() {
		return false;
	}
}
