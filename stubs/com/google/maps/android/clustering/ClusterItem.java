// Stand-in for android-maps-utils' ClusterItem: an item with a map position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();
}
