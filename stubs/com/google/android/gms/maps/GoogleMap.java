// Stand-in for Google Maps' GoogleMap: keeps the markers, polylines and camera position it is given
// so a run can read back what the map would show, and raises info-window taps (clickInfoWindow). Display switches and
// the other touch listeners have no effect here; the calls do not show which three display switches a, b and c are,
// so they keep their letters. The stand-in's markers are their MarkerOptions.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
	private final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final ArrayList<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	private OnInfoWindowClickListener infoWindowListener;

	/** The stand-in map raises no camera events. */
	public interface OnCameraChangeListener {
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(MarkerOptions marker);
	}

	/** The stand-in map raises no touch events. */
	public interface OnMarkerClickListener {
	}

	public void a(boolean enabled) { }
	public void b(boolean enabled) { }
	public void c(boolean enabled) { }

	public void setMapType(int type) { }

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) { }

	public void setOnMarkerClickListener(OnMarkerClickListener listener) { }

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowListener = listener;
	}

	/** Plays a tap on the info window of a marker the map shows. */
	public void clickInfoWindow(MarkerOptions marker) {
		if (infoWindowListener != null)
			infoWindowListener.onInfoWindowClick(marker);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	/** Removes every marker and polyline. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void addPolyline(PolylineOptions polyline) {
		polylines.add(polyline);
	}

	/**
	 * Returns nothing here; Google Maps returns the Marker it added.
	 */
	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}
}
