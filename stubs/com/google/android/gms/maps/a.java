// Stand-in for Google Maps' CameraUpdate (obfuscated name a): the camera position a move ends at.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class a {
	final CameraPosition position;

	a(CameraPosition position) {
		this.position = position;
	}
}
