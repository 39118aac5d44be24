// Stand-in for Google Maps' MarkerOptions: the position, title and icon of a marker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public LatLng position;
	public String title;
	public a icon;

	/** position */
	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	/** title */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	/** icon */
	public MarkerOptions a(a icon) {
		this.icon = icon;
		return this;
	}
}
