/*
 * Base class for location engines, plus static location helpers. Subclasses implement startUpdates
 * and stopUpdates and feed each fix into publishLocation. publishLocation writes coordinates,
 * accuracy and speed to settings, saves the shared location, runs an optional script callback and
 * keeps the fix as lastLocation. The static helpers parse and format "lat,lon" strings, measure
 * distances and geocode through a lazily cached Geocoder. The location.period setting acts as the
 * running indicator: ensureRunning and setMode read it through loadPeriod to decide whether to
 * start or restart.
 */
package rennevan.core.app2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import Evsavan.main.EvsavanApp;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.net.HttpConnection;
import rennevan.core.util.ValueFormatter;

public abstract class LocationEngine {
	/**
	 * Cached after the first successful construction; it stays null if construction throws.
	 */
	private static Geocoder geocoder;
	
	protected Context context;
	/**
	 * Last requested update period in seconds. Subclasses compare against it to skip redundant
	 * restarts.
	 */
	protected int period;
	/**
	 * Most recent published fix, shared by every engine. speedString and distanceToLast read it.
	 */
	private static Location lastLocation;

	protected LocationEngine(Context context) {
		this.context = context;
	}
	
	abstract public void startUpdates(int period);
	abstract public void stopUpdates();
	
	/**
	 * Scales by 10^places, rounds half up to a long, then scales back. For example,
	 * round(43.6532249, 6) gives 43653224.9, then 43653225, then 43.653225. Negative places are
	 * rejected.
	 */
	static double round(double value, int places) {
		if(places < 0) throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, places);
		value *= factor; long tmp = Math.round(value);
		return (double) tmp / factor;
	}
	
	
	/**
	 * Returns whole metres between two "lat,lon" strings, truncated by the cast. Returns -1 when
	 * either string is null or does not split into exactly two parts.
	 */
	public static int distanceMeters(String loc1, String loc2) {
		int distance = -1;
		// Decipher Location objects
		Location location1 = parseLocation(loc1);
		Location location2 = parseLocation(loc2);
		
		if (location1 != null && location2 != null) {
			distance = (int)location1.distanceTo(location2);
		}
		
		return distance;
	}
	
	//////////////////////////////////////////////////////////////////////
	// Factory
	
	public static LocationEngine create(Context context) {
		// Devices matching either DeviceInfo check are treated as lacking Google Play services and
		// get the LocationManager-based engine; all others get the fused-provider engine.
		boolean hasGMS = !DeviceInfo.isBlackBerry() && !DeviceInfo.isKindle();
		
		if (hasGMS)
			return new GmsLocationEngine(context);
		else
			return new PlatformLocationEngine(context);
	}
	
	//////////////////////////////////////////////////////////////////////
	// Location / Settings Helpers
	
	static String formatCoords(double lat, double lon) {
		// For example, (43.6532249, -79.3831843) becomes "43.653225,-79.383184".
		return round(lat, 6)  + "," + round(lon, 6);
	}
	
	protected static void publishLocation(Location location) {
		
		// Null fixes are ignored. PlatformLocationEngine forwards getLastKnownLocation results
		// here, and those can be null.
		if(location != null) {
			// Save settings
			String locStr = formatCoords(location.getLatitude(), location.getLongitude());
			AppController.getSettings().put("location", locStr);
			// Accuracy is rounded to whole metres but is still a double, so 12.6 is stored as
			// "13.0".
			String locAccuracy = String.valueOf(round(location.getAccuracy(), 0));
			AppController.getSettings().put("location.accuracy", locAccuracy);
			// Must run before lastLocation is replaced below, because its fallback compares the
			// new fix with the previous one.
			String speedStr = LocationEngine.speedString(location);
    	AppController.getSettings().put("location.speed", speedStr);
		    
			AppController controller = AppController.getInstance();
			// The shared location pairs the coordinate string with the fix time in epoch
			// milliseconds.
			controller.saveSharedLocation(locStr, String.valueOf(location.getTime()));
			
			Log.d("LocationEngine", "onLocation: " + locStr + " (" + locAccuracy + "), speed: " + speedStr);
			
			// Callback (optional)
			String callback = AppController.getSettings().get("location.callback");
			// The script runs only for a non-empty location.callback. Because the settings were
			// written first, the script can read the new values.
			if (callback != null && callback.length() > 0)
				controller.runScript(callback, false);
			
			lastLocation = location;
		}
	}
	
	/**
	 * Uses the fix's own speed when it has one. Otherwise it derives metres per second from the
	 * distance to lastLocation divided by whole seconds since that fix, and only when 1 to 599
	 * seconds have passed; in all other cases it returns 0. For example, 300 m after 60 s gives
	 * "5.0".
	 */
	protected static String speedString(Location location) {
		float speed = 0;
		
		if (location.hasSpeed())
			speed = location.getSpeed();
		else {
			// Elapsed time is measured against the wall clock now, not the new fix's own
			// timestamp.
			long now = new Date().getTime();
			if (lastLocation != null) {
				float distance = location.distanceTo(lastLocation);
				// Seconds since last update
				long prevTime = lastLocation.getTime();
				// Integer division drops fractions, so fixes under a second apart give elapsed 0
				// and no derived speed.
				long elapsed = (now - prevTime) / 1000;
				if (elapsed > 0 && elapsed < 600)
					speed = distance / elapsed;
			}
		}
		
		return String.valueOf(LocationEngine.round(speed, 1));
	}

	/**
	 * Forward-geocodes an address to a "lat,lon" string using only the first match. It returns
	 * null for empty input, no geocoder, no network, an I/O error, no matches, or a match lacking
	 * either coordinate.
	 */
	public static String lookupCoordinates(String address) {
		String coordinates = null;
		
		if (address != null && address.length() != 0) {
			Geocoder coder = getGeocoder();
			
			if (coder != null) {
				boolean isNetwork = HttpConnection.isNetworkAvailable();
			
				if (isNetwork) {
					List<Address> results = null;
					
				  try {
				    results = coder.getFromLocationName(address, 1);
				  } catch (IOException e) {
				  	Log.e("getLocation", e.getMessage());
				  	return null;
				  }
				  
				  // Determine coordinates
					if (results != null && results.size() != 0) {	
						Address location = results.get(0);
						if (location.hasLatitude() && location.hasLongitude()) {
							double lat = location.getLatitude();
							double lng = location.getLongitude();
							coordinates = formatCoords(lat, lng);
						}
					}
				}
			}
		}
		
		return coordinates;
	}
	
	/**
	 * Reads location.period as an int. Both engines write 0 there on stop, and GmsLocationEngine
	 * writes the active period once connected.
	 */
	protected static int loadPeriod() {
		return DateUtil.toInt(AppController.getSettings().get("location.period"));
	}
	
	
	/**
	 * Reverse-geocodes a "lat,lon" string into one formatted address built from the first match.
	 * It returns null when the string does not parse, there is no geocoder or network, or the
	 * lookup throws.
	 */
	public static String reverseGeocode(String coords) {
		String answer = null;
		Location location = parseLocation(coords);

		Geocoder coder = getGeocoder();
		if (coder != null && location != null) {
			boolean isNetwork = HttpConnection.isNetworkAvailable();
			if (isNetwork) {
				List<Address> results = null; 
				
			  try {
			    results = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			  } catch (Exception e) {
			    return answer;
			  }

			  // Determine address
				if (results != null && results.size() != 0) {  
					Address result = results.get(0);
					// format
					String address = result.getAddressLine(0);
					String city = result.getLocality();
					String province = result.getAdminArea();
					String postal = result.getPostalCode();
					String country = result.getCountryCode();
					answer = ValueFormatter.formatAddress(address, city, province, postal, country, false);
				}
			}
		}
		return answer;
	}
	
	/**
	 * Builds the Geocoder from the application context and default locale. A failed construction
	 * is not cached, so the next call retries.
	 */
	private static Geocoder getGeocoder() {
		if (geocoder != null)
			return geocoder;
		
		Geocoder coder;
		try {
			Context context = EvsavanApp.getInstance().getApplicationContext();
			coder = new Geocoder(context, Locale.getDefault());
			geocoder = coder;
		} catch (Exception e) {
			coder = null;
			geocoder = null;
		}
		
		return coder;
	}
	
	/**
	 * Accepts exactly two comma-separated parts, such as "43.65,-79.38"; null or any other part
	 * count returns null. A part that is not a number makes parseDouble throw
	 * NumberFormatException.
	 */
	public static Location parseLocation(String locationStr) {
		Location location = null;
		
		if (locationStr != null) {
			String[] coords = locationStr.split(",");
			if (coords.length == 2) {
				double lat = Double.parseDouble(coords[0]);
				double lng = Double.parseDouble(coords[1]);
				location = new Location("");
				location.setLatitude(lat);
				location.setLongitude(lng);
			}
		}
		
		return location;
	}
	
	// Location
	public static int distanceToLast(String locationStr) {
		// Whole metres from the last published fix, or -1 when nothing has been published yet or
		// the string does not parse.
		if (lastLocation != null) {
			Location location = parseLocation(locationStr);
			
			if (location != null)
				return (int)lastLocation.distanceTo(location);
		}
		
		return -1;
	}
	
	
	/**
	 * The decision rests only on the stored period setting. A value of 0 starts 60-second updates;
	 * any other value leaves the engine alone.
	 */
	public void ensureRunning() {
		// Ensure No Idle state
		boolean inactive = loadPeriod() == 0;
		
		if (inactive) {
			int period = 60;
			startUpdates(period);
		}
	}

	public void setMode(String mode) {
		// mode must be non-null, since equals is called on it. An unchanged mode does nothing.
		if (! mode.equals(AppController.getSettings().get("location.mode"))) {
			AppController.getSettings().put("location.mode", mode);
			// restart updates
			int period = loadPeriod();
			// Zeroing the field first makes startUpdates see a period change and re-request with
			// the new mode, even for the same period. A stored period of 0 stops updates instead.
			this.period = 0;
			startUpdates(period);
		}
	}
	
	public void setShared(boolean shared) {
		// Turning sharing off blanks the saved shared location, with time 0, before the flag is
		// stored.
		if (! shared)
			AppController.getInstance().saveSharedLocation("", "0");
		
		AppController.getSettings().put("location.share", shared ? "1" : "0");
	}
	
}
