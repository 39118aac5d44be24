/*
 * Customises the cluster library's default renderer so that each single-item marker shows its
 * MapItem's title and icon.
 */
package rennevan.android.ui.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class PinRenderer extends DefaultClusterRenderer  {

	public PinRenderer(Context context, GoogleMap map,
			ClusterManager clusterManager) {
		super(context, map, clusterManager);
	}

	@Override
	protected void onBeforeClusterItemRendered(ClusterItem item,
			MarkerOptions markerOptions) {
		// Runs before each single item's marker is added. The cast holds because MapController
		// adds only MapItem objects to the cluster manager.
		applyMarkerOptions((MapItem)item, markerOptions);
	}

	protected void applyMarkerOptions(MapItem map_item,
			MarkerOptions markerOptions) {
		markerOptions.title(map_item.getTitle());
		markerOptions.icon(map_item.getIcon());
	}
}
