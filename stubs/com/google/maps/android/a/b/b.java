// Stand-in for android-maps-utils' DefaultClusterRenderer (obfuscated name b): one marker on the map per item,
// set up by the overridable a(item, MarkerOptions).
package com.google.maps.android.a.b;

import android.content.Context;

import java.util.List;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.a.b_2;
import com.google.maps.android.a.c;

public class b {
	private final com.google.android.gms.maps.c map;

	public b(Context context, com.google.android.gms.maps.c map, c clusterManager) {
		this.map = map;
	}

	/** onBeforeClusterItemRendered */
	protected void a(b_2 item, MarkerOptions markerOptions) { }

	/** Adds a marker for each item. */
	public void a(List<b_2> items) {
		for (b_2 item : items) {
			MarkerOptions marker = new MarkerOptions().a(item.a());
			a(item, marker);
			map.a(marker);
		}
	}
}
