/*
 * Location engine backed by the Google Play services fused location provider. startUpdates lazily
 * builds a GoogleApiClient and connects it. Once connected, onConnected requests periodic updates
 * that are delivered to LocationService through a PendingIntent. relayLocation copies a fix's main
 * fields into a new Location and hands it to LocationEngine.publishLocation. stopUpdates records
 * period 0, removes the updates, disconnects and discards the client, so the next start builds a
 * fresh one.
 */
package rennevan.core.app2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import Evsavan.receiver.LocationService;

public class GmsLocationEngine extends LocationEngine implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
	private GoogleApiClient apiClient;
	private PendingIntent pendingIntent;
	
	public GmsLocationEngine(Context context) {
		super(context);	
		
		Intent intent = new Intent(context, LocationService.class);
		// This same PendingIntent must be passed to removeLocationUpdates in stopUpdates to cancel
		// the registration made in onConnected.
		this.pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Copies only latitude, longitude, time, speed and accuracy into a fresh Location, so provider
	 * name, altitude and bearing are dropped before publishing.
	 */
	public static void relayLocation(Location location) {
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		long time = location.getTime();
		float speed = location.getSpeed();
		
		// Create my Location Received
		Location relayed = new Location("");
    	relayed.setLatitude(latitude);
    	relayed.setLongitude(longitude);
    	relayed.setTime(time);
    	relayed.setSpeed(speed);
    	relayed.setAccuracy(location.getAccuracy());

    LocationEngine.publishLocation(relayed);
	}
	

	@Override
	public void onConnected(Bundle connectionHint) {
		// Runs after connect() succeeds, or directly from startUpdates with a null hint when the
		// client is already connected. The null check skips a callback that arrives after
		// stopUpdates has cleared the client.
		if (apiClient != null) {
		try {	
			// A location.mode of "1" selects high accuracy; any other value, including a missing
			// one, selects balanced power.
			int priority = "1".equals(AppController.getSettings().get("location.mode")) ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
			LocationRequest request = LocationRequest.create();
			request.setPriority(priority);
			// period is in seconds, so 60 gives 60000 ms for both the normal and the fastest
			// interval.
			request.setInterval(period * 1000);
			request.setFastestInterval(period * 1000);
			
		  // Request periodic updates
		  LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, request, pendingIntent);
	    
		  // Stored only after the request call returns, so loadPeriod and ensureRunning see the
		  // engine as running; if the request throws, the stored period is left unchanged.
		  AppController.getSettings().put("location.period", String.valueOf(period));
		  Log.d("LocationEngine", "Started period: " + String.valueOf(period) + " seconds");
		} catch (Exception e) {
			Log.e("LocationEngine", "requestLocationUpdates failed", e);	
		}
		}
		
	}



	@Override
	public void onConnectionSuspended(int cause) {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d("LocationEngine", "onConnectionFailed");
		
	}
	
	@Override
	public void stopUpdates() {
		// Written first, so settings show the engine as stopped even when no client exists.
		AppController.getSettings().put("location.period", "0");
		
	  if (this.apiClient != null) {
	  	if (apiClient.isConnected()) {
	    // If the client is connected
		  LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, pendingIntent);
	    }
		  // connected or still connecting
		  this.apiClient.disconnect();
	  
		  Log.d("LocationEngine", "Stopped");
	  }
	  this.apiClient = null;
	}
		  
	@Override
	public void startUpdates(int period) {
		if (period == 0) {
			this.stopUpdates();
		} else {
			
			// Same period on a connected client means the current request already matches. setMode
			// forces a restart by zeroing period first.
			if (this.apiClient != null && this.apiClient.isConnected()&& period == this.period) {
				// Don't restart
			} else {
				// hold period reference
				this.period = period;
				
				// The client is built once and reused across restarts until stopUpdates nulls it.
				if (this.apiClient == null)
					apiClient = new GoogleApiClient.Builder(context)
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this)
							.addApi(LocationServices.API) 
							.build();
						
				// While a connect is in progress, the pending onConnected will pick up the new
				// period. An already-connected client gets the new request immediately.
				if (!this.apiClient.isConnecting()) {
					if (!this.apiClient.isConnected())
						this.apiClient.connect();
					else
						onConnected(null);
				}
			
			}
		}
	}

	
}
