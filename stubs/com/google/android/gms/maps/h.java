// Stand-in for Google Maps' GoogleMap.OnInfoWindowClickListener (obfuscated name h); the stand-in's markers are their MarkerOptions.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public interface h {
	/** onInfoWindowClick */
	void a(MarkerOptions marker);
}
