// Stand-in for android-maps-utils' DefaultClusterRenderer: one marker on the map per item,
// set up by the overridable onBeforeClusterItemRendered.
package com.google.maps.android.clustering.view;

import android.content.Context;

import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer {
	private final GoogleMap map;

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
		this.map = map;
	}

	protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) { }

	/** Adds a marker for each item. */
	public void addMarkers(List<ClusterItem> items) {
		for (ClusterItem item : items) {
			MarkerOptions marker = new MarkerOptions().position(item.getPosition());
			onBeforeClusterItemRendered(item, marker);
			map.addMarker(marker);
		}
	}
}
