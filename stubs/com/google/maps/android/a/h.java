// Stand-in for android-maps-utils' ClusterManager.OnClusterItemInfoWindowClickListener (obfuscated name h).
package com.google.maps.android.a;

public interface h {
	/** onClusterItemInfoWindowClick */
	void a(b_2 item);
}
