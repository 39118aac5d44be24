// Stand-in for Google Maps' GoogleMap.OnCameraChangeListener (obfuscated name g); the stand-in map raises no camera events.
package com.google.android.gms.maps;

public interface g {
}
