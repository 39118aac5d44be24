// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (obfuscated name o).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface o {
	/** onConnected */
	void a(Bundle connectionHint);

	/** onConnectionSuspended */
	void a(int cause);
}
