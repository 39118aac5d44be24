// Stand-in for Google Maps' MapView (obfuscated name j): a plain view holding one stand-in map; lifecycle calls need no work.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class j extends FrameLayout {
	private final c map = new c();

	public j(Context context) {
		super(context);
	}

	public c getMap() {
		return map;
	}

	/** onCreate */
	public void a(Bundle savedInstanceState) { }

	/** onResume, onPause, onDestroy, onLowMemory */
	public void a() { }
	public void b() { }
	public void c() { }
	public void d() { }
}
