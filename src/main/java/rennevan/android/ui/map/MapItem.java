/*
 * Wraps a form field whose raw value is "lat,lng" as a cluster item, giving the renderer its
 * position, its title from the field value and an icon tinted from its options.
 */
package rennevan.android.ui.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

public class MapItem implements ClusterItem {
	
	public LatLng position;
	public FormField item;
	
	/**
	 * Returns null for a null value, for a value that does not split into exactly two comma parts,
	 * or when either part is not a number; for example "51.5,-0.12" yields a marker and "51.5"
	 * yields null.
	 */
	public static MapItem fromItem(FormField item) {
		String rawValue = item.rawValue;
		if (rawValue != null) {
			String[] pos = rawValue.split(",");
			if (pos.length == 2) {
				MapItem mapItem = new MapItem();
				mapItem.item = item;
				
				try {
					double lat = Double.parseDouble(pos[0]);
					double lng = Double.parseDouble(pos[1]);
					mapItem.position = new LatLng(lat, lng);
				}
				catch (Exception e) {
					return null;
				}
				return mapItem;
			}
		}
		return null;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return this.item.value;
	}

	public BitmapDescriptor getIcon() {
		String image = this.item.getImage();
		String color = this.item.getOption("img-color");
		// img-color takes precedence and color is the fallback; both may be missing, in which case
		// null is passed on.
		if (color == null) {
			color = this.item.getOption("color");
		}
		Bitmap icon = IconRegistry.getTintedIcon(image, color);
		// Uses the default marker when IconRegistry gives no tinted bitmap.
		if (icon != null) {
			return BitmapDescriptorFactory.fromBitmap(icon);
		}
		else {
			return BitmapDescriptorFactory.defaultMarker();
		}
	}

}
