/*
 * Static helpers that report device facts (screen class, battery, identifiers, locale, brand) and
 * switch the camera torch, all reading the application context from the EvsavanApp singleton.
 * init() must run before isTablet, getDeviceType or getDeviceInfo, since deviceType is only set
 * there and is 0 until then. The torch state is the shared static camera: setFlashlight(true)
 * opens it and schedules a FlashOffTask, which after 20 seconds calls setFlashlight(false) to
 * release it, and toggleFlash picks the direction from whether camera is null.
 */
package rennevan.core.feature;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;

import Evsavan.main.EvsavanApp;
import rennevan.android.ui.util.AppUtils;

public class DeviceInfo {

	/**@see getDeviceType() */
	private static int deviceType;
	/**
	 * Set only when the screen is extra large; for other screens it keeps its default of 0.
	 */
	private static int screenDpi;
	
	/**
	 * Added to the time seed in nextRandom so two calls in the same millisecond still get
	 * different seeds.
	 */
	private static int randomCounter = 0;
	
	/**
	 * hold the reference to the Camera for our flash 
	 */
	private static Camera camera=null;
	
	public static void init() {
		deviceType = detectScreenType();
	}
	
	/**
	 * Synchronized because the timer thread and callers both read and replace the shared camera.
	 */
	public static synchronized void setFlashlight(boolean onNotOff) {
		try {
			if (onNotOff) {
				// An "on" call while the light is already on does nothing and does not restart the
				// 20 second timer.
				if (camera == null) {
					camera = Camera.open();
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					camera.startPreview();

					//leave the light on for 20 seconds and then turn it off
					Timer timer = new Timer();
					// The task gets its own Timer so it can cancel it once it has run.
					timer.schedule(new FlashOffTask(timer), 20000);
				}

			} else {
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
			}
		} 
		catch (Exception e) {
			//release a camera that opened but could not light, else do nothing
			if (onNotOff && camera != null) {
				camera.release();
				camera = null;
			}
		} 
	}

	public static boolean isTablet() {
		// && binds tighter than ||, so an extra large screen (2) is always a tablet while a large
		// one (1) counts only in landscape.
		return deviceType == 2 || deviceType == 1 && (AppUtils.isLandscape());
	}
	
	/**@return 2 = extra large screen; 1 = large screen of 6 to 8.1 inches diagonal; 0 = any other screen*/
	public static int getDeviceType() {
		return deviceType;
	}

	// --------------
	// Device info joins several device information items with " / ":
	// "android " + OS release, manufacturer and model, "Tablet" or "Phone",
	// and the device id
	public static String getDeviceInfo() {
		String id = getDeviceId();
		
		String device_manufacturer = Build.MANUFACTURER;
		String device_model = Build.MODEL; 
		// The check is case sensitive: manufacturer "Acme" with model "Acme X1" stays "Acme X1",
		// while model "X1" becomes "Acme X1".
		if (!device_model.startsWith(device_manufacturer)) {
		    device_model = device_manufacturer + " " + device_model;
		}
		String version = "android " + Build.VERSION.RELEASE;
		String device_type = isTablet() ? "Tablet" : "Phone";
		
		return version + " / " + device_model + " / " + device_type + " / " + id;
	}
	
	//Unique identifier utilities:
	//=============================================================================================
	public static String getDeviceId() {
		String id = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) EvsavanApp.getInstance().getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If any step throws, the empty string set above is returned.
			id = telephonyManager.getDeviceId();
		} catch (Exception e) {
			// ignored, the id stays empty
		}
		return id;
	}
	
    public static String newUniqueId() {

        // String.valueOf turns a null setting into "null" before hashing, so a missing id still
        // hashes.
        long idHash = Math.abs(String.valueOf(android.provider.Settings.Secure.getString(
        		EvsavanApp.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)).hashCode());
        long number = idHash + nextRandom();
        // The sum is written in base 16, for example 255 gives "ff".
        return Long.toString(number, 16);

    }
    
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}
    
	// Battery:
	//=============================================================================================
	public static int getBatteryLevel() {
		Intent batteryStatus = EvsavanApp.getInstance().getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Integer division truncates, for example level 45 of scale 50 gives 90.
		return level * 100 / scale;
	}
	
    public static boolean isCharging() {
    	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    	Intent batteryStatus = EvsavanApp.getInstance().getApplicationContext().registerReceiver(null, ifilter);
    	int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
	    // A missing extra gives -1, which matches no plug type, so the result is false.
	    return chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC
	    		|| chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
	}

	//Biz Utils
	//=============================================================================================
	public static boolean isBlackBerry() {
		return Build.BRAND.toLowerCase().contains("blackberry");
	}

	public static boolean isKindle(){
		return Build.MODEL.toLowerCase().contains("kindle");
	} 
	
	public static void toggleFlash() {
		// Turns the light on when no camera is held and off otherwise.
		setFlashlight(camera == null);
	}
	
	// Private methods:
	//=============================================================================================
	/**@return 2 = extra large screen; 1 = large screen of 6 to 8.1 inches diagonal; 0 = any other screen*/
	private static int detectScreenType() {
		int deviceType = 0;

		Context context = EvsavanApp.getInstance().getApplicationContext();
		// Keeps only the size bits of screenLayout so they can be compared with the size
		// constants.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		if (screenSize > Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
	            screenDpi = context.getResources().getDisplayMetrics().densityDpi;
				deviceType = 2;
			} else {
				// large screen: measure its diagonal in inches
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();

				// Calculate the length of the diagonal using Pythagoras
				// Theorem (a^2+b^2=c^2)
				double width = metrics.widthPixels / metrics.xdpi;
				// Pixels divided by dpi give inches; for example 600 by 960 pixels at 160 dpi is
				// 3.75 by 6 inches, a diagonal of about 7.08, so type 1.
				double height = metrics.heightPixels / metrics.ydpi;
				double diagonalSize = Math.sqrt((width * width) + (height * height));

				// Large screens outside this range stay type 0.
				if (diagonalSize >= 6.0 && diagonalSize <= 8.1) {
					deviceType = 1;
				}
			}
		}

		return deviceType;
	}
	
	private static long nextRandom(){
		Random generator = new Random();
		// A fresh generator is seeded on each call, so the result depends on the clock and the
		// counter.
		generator.setSeed(System.currentTimeMillis() + randomCounter);
		randomCounter++;
		return Math.abs(generator.nextLong());
	}

}
