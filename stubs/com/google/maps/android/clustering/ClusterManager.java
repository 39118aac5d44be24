// Stand-in for android-maps-utils' ClusterManager: keeps the items added and, on cluster,
// hands each one to the renderer, which adds its marker to the map. Items are not grouped. A tap on a marker's info
// window goes to the listener of the item at the marker's position.
package com.google.maps.android.clustering;

import android.content.Context;

import java.util.ArrayList;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class ClusterManager implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	private final ArrayList<ClusterItem> items = new ArrayList<ClusterItem>();
	private DefaultClusterRenderer renderer;
	private OnClusterItemInfoWindowClickListener itemListener;

	public interface OnClusterItemInfoWindowClickListener {
		void onClusterItemInfoWindowClick(ClusterItem item);
	}

	public ClusterManager(Context context, GoogleMap map) {
		renderer = new DefaultClusterRenderer(context, map, this);
	}

	public void setRenderer(DefaultClusterRenderer renderer) {
		this.renderer = renderer;
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener listener) {
		itemListener = listener;
	}

	@Override
	public void onInfoWindowClick(MarkerOptions marker) {
		for (ClusterItem item : items)
			if (itemListener != null && item.getPosition().equals(marker.position))
				itemListener.onClusterItemInfoWindowClick(item);
	}

	public void addItem(ClusterItem item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	public void cluster() {
		// Each call adds every item's marker again and keeps the earlier ones; the library updates
		// the markers it already drew.
		renderer.addMarkers(items);
	}
}
