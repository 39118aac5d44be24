// Stand-in for Google Maps' GoogleMap (obfuscated name c): keeps the markers, polylines and camera position it is given
// so a run can read back what the map would show, and raises info-window taps (clickInfoWindow). Display switches and
// the other touch listeners have no effect here.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class c {
	private final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final ArrayList<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	private h infoWindowListener;

	/** Stand-in for UiSettings: the map's on-screen controls. */
	public static final class UiSettings {
		public void a(boolean enabled) { }
		public void b(boolean enabled) { }
		public void c(boolean enabled) { }
	}

	public void a(boolean enabled) { }
	public void b(boolean enabled) { }
	public void c(boolean enabled) { }

	/** setMapType */
	public void a(int type) { }

	/** getUiSettings */
	public UiSettings c() {
		return uiSettings;
	}

	/** setOnCameraChangeListener, setOnMarkerClickListener, setOnInfoWindowClickListener */
	public void a(g listener) { }
	public void a(i listener) { }
	public void a(h listener) {
		infoWindowListener = listener;
	}

	/** Plays a tap on the info window of a marker the map shows. */
	public void clickInfoWindow(MarkerOptions marker) {
		if (infoWindowListener != null)
			infoWindowListener.a(marker);
	}

	/** getCameraPosition */
	public CameraPosition a() {
		return camera;
	}

	/** moveCamera */
	public void a(a update) {
		camera = update.position;
	}

	/** clear: removes every marker and polyline */
	public void b() {
		markers.clear();
		polylines.clear();
	}

	/** addPolyline */
	public void a(PolylineOptions polyline) {
		polylines.add(polyline);
	}

	/** addMarker */
	public void a(MarkerOptions marker) {
		markers.add(marker);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}
}
