// Stand-in for Play services' LocationServices: the fused provider keeps the requests made and delivers no fix by itself.
package com.google.android.gms.location;

import android.app.PendingIntent;

import java.util.HashMap;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static final class FusedLocationProviderApi {
		/** The active requests, by the PendingIntent that would receive the fixes. */
		public final HashMap<PendingIntent, LocationRequest> requests = new HashMap<PendingIntent, LocationRequest>();

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
			requests.put(callbackIntent, request);
		}

		public void removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
			requests.remove(callbackIntent);
		}
	}
}
