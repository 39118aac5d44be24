// Stand-in for Google Maps' GoogleMap.OnMarkerClickListener (obfuscated name i); the stand-in map raises no touch events.
package com.google.android.gms.maps;

public interface i {
}
