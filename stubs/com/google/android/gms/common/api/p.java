// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated name p).
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface p {
	/** onConnectionFailed */
	void a(ConnectionResult result);
}
