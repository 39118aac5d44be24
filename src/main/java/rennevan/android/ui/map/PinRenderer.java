package rennevan.android.ui.map;

import android.content.Context;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.a.b_2;

/**
 * Renders cluster items as markers, taking each marker's title and icon from the MapItem behind
 * it.
 */
public class PinRenderer extends com.google.maps.android.a.b.b  {

	public PinRenderer(Context context, com.google.android.gms.maps.c map,
			com.google.maps.android.a.c clusterManager) {
		super(context, map, clusterManager);
	}

	@Override
	protected void a(b_2 item,
			MarkerOptions markerOptions) {
		// Every item handed to this cluster manager is a MapItem, so the cast holds only while
		// nothing else is added.
		applyMarkerOptions((MapItem)item, markerOptions);
	}

	protected void applyMarkerOptions(MapItem map_item,
			MarkerOptions markerOptions) {
		markerOptions.a(map_item.getTitle());
		markerOptions.a(map_item.getIcon());
	}
}
