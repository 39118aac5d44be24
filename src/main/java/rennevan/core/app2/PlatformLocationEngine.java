/*
 * Location engine built on Android's LocationManager, used where the fused provider is
 * unavailable. When the period changes, startUpdates registers this listener with the GPS and
 * network providers, whichever are enabled. Each provider's last known fix is published at once.
 * Every callback goes to LocationEngine.publishLocation.
 */
package rennevan.core.app2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

@SuppressLint("NewApi") public class PlatformLocationEngine extends LocationEngine implements LocationListener{

	private LocationManager locationManager;
	
	public PlatformLocationEngine(Context context) {
		super(context);
		
		this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

	
	private void startProviders(int period) {
		// Removing first avoids duplicate registrations when the period changes.
		locationManager.removeUpdates(this);

		// A period of -1 only removes the existing updates.
		if (period != -1) {
		  if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		  // A minimum distance of 0 means updates are paced by time alone.
		  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, period * 1000, 0, this);
			  
			  Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			  // The cached fix, possibly null, is published immediately so settings get a location
			  // before the first timed update.
			  onLocationChanged(location);
		  }
		  
		  if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
		  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, period * 1000, 0, this);
			  
			  Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			  onLocationChanged(location);
		  }
		}
	}
	
	@Override
	public void stopUpdates() {
		AppController.getSettings().put("location.period", "0");
				
		// Resetting period lets any later nonzero startUpdates register again. Exceptions from
		// removeUpdates are swallowed.
		try {locationManager.removeUpdates(this); period = 0; Log.d("LocationEngine", "LocationEngine Stop");} catch (Exception e) {}
		
	}

	
	@Override
	public void startUpdates(int period) {
		if (period == 0)
			this.stopUpdates();
		else {
			// The same period skips re-registration, including repeated ensureRunning calls.
			if (period != this.period) { // Change in Period
				this.period = period;
				try {startProviders(period); Log.d("RennevanPro", "LocationEngine Start");} catch (Exception e) { Log.d("RennevanPro", "LocationEngine Start failed", e);}
			}			
		}
	}


	@Override
	public void onLocationChanged(Location location) {
		publishLocation(location);
	}


	@Override
	public void onProviderDisabled(String provider) {
		// nothing
		
	}


	@Override
	public void onProviderEnabled(String provider) {
		// nothing
		
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// nothing
		
	}


}
