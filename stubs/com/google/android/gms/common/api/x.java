// Stand-in for Play services' ResultCallback (obfuscated name x).
package com.google.android.gms.common.api;

public interface x {
	/** onResult */
	void a(w result);
}
