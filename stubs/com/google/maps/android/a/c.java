// Stand-in for android-maps-utils' ClusterManager (obfuscated name c): keeps the items added and, on cluster,
// hands each one to the renderer, which adds its marker to the map. Items are not grouped. A tap on a marker's info
// window goes to the listener of the item at the marker's position.
package com.google.maps.android.a;

import android.content.Context;

import java.util.ArrayList;

import com.google.maps.android.a.b.b;

public class c implements com.google.android.gms.maps.g, com.google.android.gms.maps.i, com.google.android.gms.maps.h {
	private final ArrayList<b_2> items = new ArrayList<b_2>();
	private b renderer;
	private h itemListener;

	public c(Context context, com.google.android.gms.maps.c map) {
		renderer = new b(context, map, this);
	}

	/** setRenderer */
	public void a(b renderer) {
		this.renderer = renderer;
	}

	/** setOnClusterItemInfoWindowClickListener */
	public void a(h listener) {
		itemListener = listener;
	}

	/** onInfoWindowClick */
	public void a(com.google.android.gms.maps.model.MarkerOptions marker) {
		for (b_2 item : items)
			if (itemListener != null && item.a().equals(marker.position))
				itemListener.a(item);
	}

	/** addItem */
	public void a(b_2 item) {
		items.add(item);
	}

	/** clearItems */
	public void d() {
		items.clear();
	}

	/** cluster */
	public void e() {
		renderer.a(items);
	}
}
