// Stand-in for Google Maps' GoogleMap.OnInfoWindowClickListener (obfuscated name h); the stand-in map raises no touch events.
package com.google.android.gms.maps;

public interface h {
}
