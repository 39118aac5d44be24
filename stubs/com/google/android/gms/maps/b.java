// Stand-in for Google Maps' CameraUpdateFactory (obfuscated name b); a bounds fit uses the Web Mercator projection of 256px tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b {

	/** newCameraPosition */
	public static a a(CameraPosition position) {
		return new a(position);
	}

	/** newLatLngZoom */
	public static a a(LatLng target, float zoom) {
		return new a(new CameraPosition(target, zoom));
	}

	/** newLatLngBounds: centres the box and zooms so it fits the view less the padding */
	public static a a(LatLngBounds bounds, int width, int height, int padding) {
		double lngFraction = (bounds.b.longitude - bounds.a.longitude) / 360;
		double latFraction = (mercator(bounds.b.latitude) - mercator(bounds.a.latitude)) / (2 * Math.PI);
		double zoom = Math.min(Math.log(Math.max(1, width - 2 * padding) / 256.0 / lngFraction),
				Math.log(Math.max(1, height - 2 * padding) / 256.0 / latFraction)) / Math.log(2);
		LatLng center = new LatLng((bounds.a.latitude + bounds.b.latitude) / 2, (bounds.a.longitude + bounds.b.longitude) / 2);
		return new a(new CameraPosition(center, (float) Math.max(0, Math.min(21, zoom))));
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
