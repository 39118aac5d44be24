// Stand-in for Google Maps' LatLngBounds.Builder (obfuscated name c): the smallest box holding every point included.
package com.google.android.gms.maps.model;

public final class c {
	private double south = 90, west = 180, north = -90, east = -180;

	/** include */
	public c a(LatLng point) {
		south = Math.min(south, point.latitude);
		north = Math.max(north, point.latitude);
		west = Math.min(west, point.longitude);
		east = Math.max(east, point.longitude);
		return this;
	}

	/** build */
	public LatLngBounds a() {
		if (south > north)
			throw new IllegalStateException("no included points");
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}
}
