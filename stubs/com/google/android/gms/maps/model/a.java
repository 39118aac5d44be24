// Stand-in for Google Maps' BitmapDescriptor (obfuscated name a): a marker image, null bitmap for the default marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class a {
	public final Bitmap bitmap;

	a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
