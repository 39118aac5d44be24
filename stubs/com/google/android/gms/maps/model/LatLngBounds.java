// Stand-in for Google Maps' LatLngBounds: a is the southwest corner, b the northeast.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng a, b;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		a = southwest;
		b = northeast;
	}
}
