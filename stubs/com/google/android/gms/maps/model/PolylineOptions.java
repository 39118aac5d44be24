// Stand-in for Google Maps' PolylineOptions: the points, width and colour of a line drawn on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;

public final class PolylineOptions {
	public final ArrayList<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Width and colour start at 0 (transparent) here; Google Maps starts at width 10, opaque
	 * black.
	 */
	public float width;
	public int color;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}
