// Stand-in for Google Maps' MapsInitializer (obfuscated name n): maps are always ready here.
package com.google.android.gms.maps;

import android.content.Context;

public final class n {
	/** initialize: 0 is success */
	public static int a(Context context) {
		return 0;
	}
}
