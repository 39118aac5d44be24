// Stand-in for Google Maps' UiSettings: the map's on-screen controls, which have no effect here. The calls do not
// show which three switches a, b and c are, so they keep their letters.
package com.google.android.gms.maps;

public final class UiSettings {
	public void a(boolean enabled) { }
	public void b(boolean enabled) { }
	public void c(boolean enabled) { }
}
