package rennevan.android.ui;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that show a place in the device's map app.
 */
public class MapIntents {

	/**
	 * A geo: view of an address; when the second text is a "lat,lng" position the map opens there
	 * and the address labels it, otherwise the second text labels the address.
	 */
	public static Intent buildMapIntent(String address, String label) {
		String uri;
		// For example, "48.2, 16.37" passes and becomes "48.2,16.37". An address then follows it
		// in brackets as the label.
		if (label != null && label.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
			label = label.replace(" ", "");
			uri = "geo:" + label + "?q=" + label;
			if (address != null && address.length() > 0)
				uri += "(" + Uri.encode(address) + ")";
		} else {
			// Without a position, the map searches for the address from 0,0.
			uri = "geo:0,0?q=" + Uri.encode(address);
			if (label != null && label.length() > 0)
				uri += "(" + Uri.encode(label) + ")";
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
}
