// Stand-in for Google Maps' MapsInitializer: maps are always ready here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	/** 0 is success */
	public static int initialize(Context context) {
		return 0;
	}
}
