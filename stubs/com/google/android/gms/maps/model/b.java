// Stand-in for Google Maps' BitmapDescriptorFactory (obfuscated name b).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b {
	/** fromBitmap */
	public static a a(Bitmap bitmap) {
		return new a(bitmap);
	}

	/** defaultMarker */
	public static a a() {
		return new a(null);
	}
}
