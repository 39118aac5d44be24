/*
 * Static UI helpers that share an application context, a layout inflater and an ImageLoader set by
 * init. init must run before inflate, dpToPx, hasTelephony and the screen and orientation methods.
 * Other helpers copy text to the clipboard through reflection and show or hide the soft keyboard.
 * They also work out the usable screen width by taking off a side panel, which has a width only on
 * tablets.
 */
package rennevan.android.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import rennevan.core.feature.DeviceInfo;

/**
 * An utility class for UI coding.
 */
public class AppUtils {

	private static Context appContext;
	private static LayoutInflater inflater;

	public static ImageLoader imageLoader;
	private static boolean blackBerry = false;
	
	/**
	 * Whether a side panel takes part of the screen width.
	 */
	public static boolean hasSidePanel;

	public static void init(Context context) {
		// Storing the application context keeps the passed context itself out of the static field.
		appContext = context.getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader();
	}
	
	public static boolean isBlackBerry() {
		return Build.MODEL.toLowerCase().contains("blackberry") || blackBerry;
	}

	public static boolean hasTelephony() {
		return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	public static boolean isHoneycombOrLater() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	  }
	
	 public static View inflate(int layoutId){
		 // A null root returns the inflated view unattached, with no parent layout params applied.
		 return inflater.inflate(layoutId, null);
	 }
	 

	  public static boolean copyToClipboard(Context context, String text) {
		    Object clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE);
		    try {
		      // The clipboard class is matched by name and then called through reflection:
		      // setText, or newPlainText followed by setPrimaryClip. Any exception returns false.
		      // The toast also shows when neither name matches.
		      if ("android.text.ClipboardManager".equals(clipboard.getClass().getName())) {
		        clipboard.getClass().getMethod("setText", CharSequence.class).invoke(clipboard, text);
		      } else if ("android.content.ClipboardManager".equals(clipboard.getClass().getName())) {
		        // Uses reflection so that both clipboard APIs are supported
		    	    Class<?> clipDataClass = Class.forName("android.content.ClipData");
		        Object clip = clipDataClass.getMethod("newPlainText", CharSequence.class, CharSequence.class)
		            .invoke(null, "My tag", text);
		        clipboard.getClass().getMethod("setPrimaryClip", clipDataClass)
		            .invoke(clipboard, clip);
		      }
		      Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
		    
		    } catch (Exception ex) {
		      return false;
		    }
		    return true;
		  }

    public static void toggleSoftInput(final Context context, boolean show, final View view) {

		if (view == null)
			return;

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (show) {
			// Show the soft input.
			view.requestFocus();
			// After requestFocus, findFocus returns the focused view inside view, which may be a
			// child rather than view itself.
			imm.showSoftInput(view.findFocus(), 0);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int dpToPx(int dp) {
		float density = appContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5, and 1 dp at 0.75 gives 1 rather than 0.
		return (int) (dp * density + 0.5F);
	}

	public static int getScreenWidth() {
		WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		
		// Check for side panel
		if (hasSidePanel) {
			// For a tablet in landscape at density 2 with a 1920 px wide display, the result is
			// 1920 − 600 = 1320.
			width -= getSidePanelWidth();
		}
		
		return width;
	}

	public static int getScreenMinDimension() {
		WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return Math.min(display.getWidth(), display.getHeight());
	}

	public static int getSidePanelWidth() {
		int target = dpToPx(AppUtils.isLandscape() ? 300 : 250);

		// No side panel width on phones
		if (!DeviceInfo.isTablet()) {
			return 0;
		} else {
			return target;
		}
	}

	public static boolean isLandscape() {
		 return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}	
}
