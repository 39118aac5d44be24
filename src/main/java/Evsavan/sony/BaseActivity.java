package Evsavan.sony;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

import Evsavan.main.MainActivity;
import rennevan.core.feature.DeviceInfo;

/**
 * Activity that redirects to the country website matching the device's country.
 */
public class BaseActivity extends MainActivity 
{
	/**
	 * Returns the lower-case country code from the network, the last known network location, or the device settings.
	 */
	private String findCountry()
	{
		// Lookup order: network operator, then geocoded last network location, then device
		// settings.
		String country = null;
		TelephonyManager tele = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(tele != null) {
			String teleCountry = tele.getNetworkCountryIso();
			if(teleCountry != null  &&  !teleCountry.isEmpty()) {
				// Lower-cased so onCreate can match codes such as "au" whatever the source's case.
				return teleCountry.toLowerCase();
			}
		}
		// can't get tele country -- use the last known network location
		Context cx = super.getApplicationContext();
		LocationManager locationManager = (LocationManager)cx.getSystemService(Context.LOCATION_SERVICE);
		if(locationManager != null) {
		    try {
		    	// A missing permission, or a geocoder failure, lands in the catch and falls back
		    	// to the device country.
		    	Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		    	Geocoder geocoder = new Geocoder(cx, Locale.getDefault());
		    	if(location != null) {
			    	// Only the first address is needed for its country code.
			    	List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			    	if(addresses != null  &&  addresses.size() > 0) {
			    		country = addresses.get(0).getCountryCode();
			    		if(country != null  &&  !country.isEmpty()) {
			    			return country.toLowerCase();
			    		}
			    	}
		    	}
		    } 
		    catch (Exception e) {
				// fall back to the device country
			}
		}
		return DeviceInfo.getCountry().toLowerCase();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Used for any country not listed below, including an unknown one.
		String url = "http://www.sg.vendor.example";
		String country = findCountry();

		if("au".equals(country)) {
			url = "http://www.au.vendor.example";
		}
		else if("nz".equals(country)) {
			url = "http://www.nz.vendor.example";
		}
		else if("vn".equals(country)) {
			url = "http://www.vn.vendor.example";
		}
		else if("ph".equals(country)) {
			url = "http://www.ph.vendor.example";
		}
		else if("th".equals(country)) {
			url = "http://www.th.vendor.example";
		}
		else if("id".equals(country)) {
			url = "http://www.id.vendor.example";
		}
		else if("my".equals(country)) {
			url = "http://www.my.vendor.example";
		}
		
		Uri uri = Uri.parse(url);
		// Opens the country site in another app; this activity then finishes.
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
		
		// schedule the next check here too: finishing in onCreate skips onResume
		AlarmService.scheduleNoticeCheck(this);
		finish();
	}

	@Override
	public void onResume() 
	{
		// Runs on every resume, so each return schedules one more check.
		super.onResume();
		
		// schedule the next check
		AlarmService.scheduleNoticeCheck(this);
	}
}
