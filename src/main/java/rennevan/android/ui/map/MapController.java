/*
 * Shows a list of form items on a Google map. Items whose raw value parses as "lat,lng" become
 * clustered markers, and items whose image is "path" also get a polyline drawn through their
 * pipe-separated locations. showItems creates the map and its ClusterManager on first use through
 * setupMap. The cluster manager is wired as the map's listener, so a tap on an info window comes
 * back to onItemClick, which dispatches the item with the current camera position. Each showItems
 * call either restores a CameraPosition carried in the list's payload or fits the camera to the
 * markers it placed.
 */
package rennevan.android.ui.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;
import rennevan.core.app2.LocationEngine;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

public class MapController implements ClusterManager.OnClusterItemInfoWindowClickListener {
	
	Context context;
	MapView mapView;
	GoogleMap map;
	boolean loaded = false;
	
	/**
	 * Stays null until setupMap succeeds; clearMarkers checks it to tell whether the map exists
	 * yet.
	 */
	private ClusterManager clusterManager;

	public MapController(Context context, MapView mapView) {
		super();
		this.context = context;
		this.mapView = mapView;
	}

	/**
	 * Splits the raw value on "|" and parses each piece with LocationEngine.parseLocation, adding
	 * the points in order; for example "a|b|c" gives a three-point line.
	 */
	private PolylineOptions buildPolyline(FormField item) {
		PolylineOptions poly = new PolylineOptions();
	
		String[] locs = item.rawValue.split("\\|");
		for (int i=0; i<locs.length; i++) {
			Location loc = LocationEngine.parseLocation(locs[i]);
			LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
			poly.add(point);
		}
			
		poly.width(AppUtils.dpToPx(5));
		int polyColor = Color.BLUE;
		// Falls back to blue when the img-color option is missing or is not a string
		// Color.parseColor accepts; the exception is swallowed.
		try {
			polyColor = Color.parseColor(item.getOption("img-color"));
		} catch (Exception e) {}
		poly.color(polyColor);
		return poly;
	}

	/**
	 * Returns true at once when a map already exists. A failure leaves map null, so the next call
	 * tries again.
	 */
	private boolean setupMap() {
		
		if (map == null) {
			int googleStatus = MapsInitializer.initialize(context);
			if (googleStatus == 0) {
				map = mapView.getMap();
				if (map != null) {
					map.c(true);
					map.setMapType(1);
					map.getUiSettings().c(false);
					map.getUiSettings().a(false);
					map.getUiSettings().b(true);
					map.b(true);
					map.a(true);
					
					// Create the clusterManager.
					clusterManager = new ClusterManager(context, map);
					// The renderer gives each marker its MapItem's title and icon.
					PinRenderer mp_render = new PinRenderer(context, map, clusterManager);
					clusterManager.setRenderer(mp_render);
					
					// The cluster manager receives camera changes so it can re-cluster as the view
					// moves, and marker and info-window events so it can route them to its items.
					map.setOnCameraChangeListener(clusterManager);
					map.setOnMarkerClickListener(clusterManager);
					map.setOnInfoWindowClickListener(clusterManager);
					clusterManager.setOnClusterItemInfoWindowClickListener(this);
				}
				else {
					Log.d("MyMap", "Error cannot setpup Map");
					return false;
				}
				
			}
			else {
				Log.d("MyMap", "GooglePlayServicesNotAvailableException");
				return false;
			}
		}
		return true;
	}

	public View getView() {
		return mapView;
	}

	@Override
	public void onClusterItemInfoWindowClick(ClusterItem item) {
		onItemClick((MapItem)item);
	}
	
	/**
	 * The CameraPosition sent here is the same type that showItems restores when it is given as a
	 * list payload.
	 */
	public void onItemClick(MapItem item) {
        CameraPosition cam = map.getCameraPosition();
        
		AppController.getInstance().dispatchActionWithValue(item.item, cam);
	}
	
	/**
	 * w and h are passed to newLatLngBounds as the viewport size in pixels; if the map cannot be
	 * set up, the method returns without drawing.
	 */
	public void showItems(ItemList mapItems, int w, int h) {
		if (!setupMap())
			return;
		
		clearMarkers();
		LatLngBounds.Builder bounds = null;
		int count=0;

		//theres no payload so we set the bound box to ALL the items
		if (mapItems.payload == null) {
			map.clear();
			bounds = new LatLngBounds.Builder();
		}
	
		for (int i=0; i<mapItems.getCount(); i++ ) {
			FormField item = mapItems.getItem(i);
			if ("path".equals(item.getImage())) {
				map.addPolyline(buildPolyline(item));
			}
			MapItem mapitem = MapItem.fromItem(item);
			if (mapitem != null) {
				clusterManager.addItem(mapitem);
				// bounds is non-null only when there is no payload, so markers are counted only in
				// that case.
				if (bounds != null) {
					bounds.include(mapitem.position);
					count ++;
				}
			}	
		}
		
		CameraUpdate update = null;
		if (mapItems.payload != null) {
			update = CameraUpdateFactory.newCameraPosition((CameraPosition)mapItems.payload);
		}
		else if (bounds != null &&  count > 0) {
			LatLngBounds bbox = bounds.build();
	        // Markers that all sit on one point give a box with no size, for example a single
	        // marker; the camera then centres on that point at zoom 16 instead.
	        if (bbox.northeast.equals(bbox.southwest)) {
	        	update = CameraUpdateFactory.newLatLngZoom(bbox.northeast, 16.0F);
	        }
	        else {
	        	update = CameraUpdateFactory.newLatLngBounds(bbox, w, h, AppUtils.dpToPx(80) );
	        }
		}

		if (update != null) {
			map.moveCamera(update);
		}	
		
		// Runs last, so clustering sees every added item after the camera has moved.
		clusterManager.cluster();

	}
	
	/**
	 * Does nothing before setupMap has created the cluster manager; otherwise it removes
	 * everything drawn on the map and every item held by the manager.
	 */
	public void clearMarkers() {

		if (clusterManager != null) {
			map.clear();
			clusterManager.clearItems();
		}
	}



}
