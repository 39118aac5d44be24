/*
 * Serves settings to scripts from two sources. Reserved keys such as device.*, motion and
 * location.* are answered or applied live through the device, location and motion helpers, while
 * every other key is read from or written to the app settings store. Flags come back as "1" or
 * "0", and the address and location lookups turn null into an empty string.
 */
package rennevan.core.scripting;

import android.graphics.Color;
import android.webkit.JavascriptInterface;

import rennevan.core.app2.AppController;
import rennevan.core.app2.LocationEngine;
import rennevan.core.app2.MotionEngine;
import rennevan.core.app2.Settings;
import rennevan.core.database.Database;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.net.HttpConnection;
import Evsavan.main.EvsavanApp;

/** Accessible in javascript as e.g. Settings.get("username") */
class JSSettings 
{
	private Database database;
	
	public JSSettings(Database database)
	{
		this.database = database;
	}
	
	/**
	 * Reserved keys are computed on every call and never stored; any other key comes from the
	 * settings store, which can return null for an unset key.
	 */
	@JavascriptInterface
	public String get(String key)
	{
		if ("device.connected".equals(key)) 
		{
			return HttpConnection.isNetworkAvailable() ? "1" : "0";
		}
		else if ("device.plugged".equals(key))
		{
			return DeviceInfo.isCharging() ? "1" : "0";
		}
		else if ("device.battery".equals(key))
		{
			return String.valueOf(DeviceInfo.getBatteryLevel());
		}
		else if ("device.model".equals(key))
		{
			return DeviceInfo.getDeviceInfo();
		}
		else if ("device.country".equals(key)) 
		{
			return DeviceInfo.getCountry();
		}
		else if ("motion".equals(key)) 
		{
			return MotionEngine.stateLabel();
		}
		else if ("motion.date".equals(key)) 
		{
			return MotionEngine.stillDuration();
		}
		else
		{
			return AppController.getSettings().get(key);
		}
	}
	
	/** Returns value from settings, initializing with the given default 
	 * if not currently set.
	 */
	@JavascriptInterface
	public String get(String key, String seed)
	{
		// Unlike get(key), this reads the store even for reserved keys. The seed is stored only
		// when nothing is set: a first get("theme", "dark") saves and returns "dark", and later
		// calls return the stored value whatever seed they pass.
		String value = AppController.getSettings().get(key);
		if (value == null)
		{
			value = seed;
			AppController.getSettings().put(key, seed);
		}
		return value;
	}
	
	@JavascriptInterface
	public String getAddress(String geoCoordinates)
	{
		String location = LocationEngine.reverseGeocode(geoCoordinates);
		if (location == null) 
		{
			return "";
		}
		return location;
	}
	
	@JavascriptInterface
	public int getApiLevel() 
	{
		return 34;
	}
	
	@JavascriptInterface
	public long getCacheSize() 
	{
		return database.getDataVersion();
	}
	
	@JavascriptInterface
	public String getCountry()
	{
		return DeviceInfo.getCountry();
	}
	
	@JavascriptInterface
	public int getDistanceTo(String geoCoordinates)
	{
		return LocationEngine.distanceToLast(geoCoordinates);
	}
	
	@JavascriptInterface
	public int getDistanceTo(String geoPointFrom, String geoPointTo)
	{
		return LocationEngine.distanceMeters(geoPointFrom, geoPointTo);
	}
	
	@JavascriptInterface
	public String getFileUrl(String filename)
	{
		return AppController.getSettings().buildUrl(filename);
	}
	
	@JavascriptInterface
	public String getLocation()
	{
		// Return stored location
		String location = AppController.getSettings().get("location");
		if (location == null) 
		{
			return "";
		}
		return location;
	}
	
	@JavascriptInterface
	public String getLocation(String address)
	{
		String location = LocationEngine.lookupCoordinates(address);
		if (location == null) 
		{
			return "";
		}
		return location;
	}
	
	@JavascriptInterface
	public String getOem()
	{
		return EvsavanApp.getInstance().getApplicationContext().getPackageName();
	}
	
	@JavascriptInterface
	public String getPlatform()
	{
		// Kindle is tested first, so a device matching both checks reports kindle.
		if (DeviceInfo.isKindle()) return "kindle";
		if (DeviceInfo.isBlackBerry()) return "blackberry";
		return "android";
	}
	
	@JavascriptInterface
	public String getUsername()
	{
		// username is not a reserved key, so this is a plain settings read.
		return get("username");
	}
	
	@JavascriptInterface
	public String getVersion()
	{
		return "5.5.9";
	}
	
	@JavascriptInterface
	public boolean isTablet()
	{
		return DeviceInfo.isTablet();
	}
	
	@JavascriptInterface
	public void set(String key, String value)
	{
		// Reserved keys start or reconfigure services and are not saved; only the final else
		// writes to the store.
		if ("location.period".equals(key)) // Set location updates
		{
			int millis = DateUtil.parsePeriod(value);
			AppController.getLocationEngine().startUpdates(millis);
		}
		else if ("location.mode".equals(key))
		{
			AppController.getLocationEngine().setMode(value);
		}
		else if ("location.share".equals(key)) // Set sharing status
		{
			// Only the exact string "1" enables sharing; "true" or "yes" disable it.
			boolean shared = "1".equals(value);
			AppController.getLocationEngine().setShared(shared);
		}
		else if ("motion.period".equals(key)) // Set motion updates
		{
			int millis = DateUtil.parsePeriod(value);
			AppController.getMotionEngine().start(millis);
		}
		else if ("motion.date".equals(key)) // Reset motion.date
		{
			// The value is ignored; any set of motion.date resets the still time that
			// get("motion.date") reports.
			MotionEngine.resetStillTime();
		}
		// Update theme instead of storing in preferences
		else if ("appcolor".equals(key))
		{
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot
			// parse, and nothing here catches it.
			Settings.appColor = Color.parseColor(value);
		}
		// Store in preferences
		else
		{
			AppController.getSettings().put(key, value);
		}
	}
	
}
