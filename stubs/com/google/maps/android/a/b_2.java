// Stand-in for android-maps-utils' ClusterItem (obfuscated name b_2): an item with a map position.
package com.google.maps.android.a;

import com.google.android.gms.maps.model.LatLng;

public interface b_2 {
	/** getPosition */
	LatLng a();
}
