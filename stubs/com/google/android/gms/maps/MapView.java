// Stand-in for Google Maps' MapView: a plain view holding one stand-in map; lifecycle calls need no work.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap();

	public MapView(Context context) {
		super(context);
	}

	public GoogleMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) { }

	public void onResume() { }
	public void onPause() { }
	public void onDestroy() { }
	public void onLowMemory() { }
}
