/*
 * Formats values for display: distances in metric or imperial units by device country, byte sizes,
 * masked text, addresses in a country-dependent order, ages and links. All methods are static and
 * keep no state, and the country is read from DeviceInfo on each call.
 */
package rennevan.core.util;

import Evsavan.sony.R;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.feature.DueUtil;
import rennevan.core.icons.IconRegistry;

public class ValueFormatter {
	/** Returns a distance passed as meters to a short human friendly representation.
	 * Returns empty string if the input is negative.
	 */
	public static String formatDistance(float meters) {
		String s;
		// The imperial path does its own check for negative input.
		if (!usesMetric()) {
			s =formatImperialDistance(meters);
		} else if (meters < 0) {
			s = "";
		} else if (meters < 1000) {
			s = DateUtil.formatInt((int)meters) + "m";
		} else {
			// Kilometres are truncated, not rounded, to one decimal: 1567 m gives 15.67, then 15,
			// then 1.5 km.
			float kilometers = (int)((meters/1000) * 10) / (float)10;
			s = DateUtil.formatFloat(kilometers) + "km";
		}
		return s;
	}
	
	public static String formatSize(long bytes) {
		String s;
		// Above 1 MiB (1,048,576 bytes) the size is shown in MB truncated to one decimal, so
		// exactly 1 MiB still shows as 1024 KB. Any positive size under 1 KB shows as 1 KB, and 0
		// shows as 0 KB.
		if (bytes > 1<<20) {
			float megabytes = (int)((bytes/(float)(1<<20)) * 10) / (float)10;
			s = megabytes + " MB";
		} else {
			if (bytes > 0) {
				bytes = bytes>>10;
				if (bytes == 0) {
					bytes = 1;
				}
			}
			s = bytes + " KB";
		}
		return s;
	}
	
	/**
	 * Replace each character by a dot. If null is provided returns null.
	 */
	public static String maskText(String text) {
		if (text != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				sb.append('\u2022');
			}
			return sb.toString();
		} else {
			return null;
		}
	}
	
	public static String truncateText(String text, int maxWidth, boolean singleLine) {
		return HtmlUtils.htmlToText(text, maxWidth, singleLine);
	}
	
	/** Joins the address parts into a multi-line address.
	 * @param street the street, its lines separated by " / "
	 * @param city the city
	 */
	public static String formatAddress(String street, String city, String state, String postcode, String country, boolean fixed) {
		TextJoiner joiner = new TextJoiner();
		if (street != null) {
			street = street.replace(" / ", "\n");
		}
		joiner.append(street, "\n");
		
		String countryCode = DeviceInfo.getCountry();
		// For US, GB, CA and AU the order is city, state, postcode, country, so "City", "ST",
		// "12345", "Land" gives "City ST 12345, Land"; elsewhere the order is postcode, city,
		// state, country.
		boolean addressFormat1 = "US".equals(countryCode) || "GB".equals(countryCode) || "CA".equals(countryCode) || "AU".equals(countryCode);
		if (addressFormat1) {
			joiner.append(city, " ");
			joiner.append(state, " ");
			joiner.append(postcode, ", ");
			joiner.append(country, "");
		} else {
			joiner.append(postcode, " ");
			joiner.append(city, " ");
			joiner.append(state, ", ");
			joiner.append(country, "");
		}
		return joiner.build();
	}

	private static boolean usesMetric() {
		String countryCode = DeviceInfo.getCountry();
		// Metric everywhere except US, LR and MM.
		return !"US".equals(countryCode) && !"LR".equals(countryCode) && !"MM".equals(countryCode);
	}
	
	private static String formatImperialDistance(float meters) {
		//1 meter = 3.28084 feet
		//1 mile  = 1609 meters 
		double distanceInFeets = meters * 3.2808399;
		String s;
		if (distanceInFeets < 0) {
			s = "";
		} else if (distanceInFeets < 3281) { //just 1000 meters in feets > 3281 feet
			s = DateUtil.formatInt((int)distanceInFeets) + " feet";
		} else {
			//1 mile  = 1609 meters
			float distanceInMiles = (float)((int)((double)meters/1609 * 10) / 10.0);  
			s = DateUtil.formatFloat(distanceInMiles) + " miles";
		}
		return s;
	}
	
	public static String formatAge(long birthdate) {
		long now = DueUtil.currentTime();
		long interval = now - birthdate;
		// The interval is in milliseconds, so dividing by seconds per 365-day year and then by
		// 1000 gives whole years, ignoring leap days; 31,536,000,000 ms gives 1 and the singular
		// label.
		long years = interval / (60 * 60 * 24 * 365L);
		return   (years/1000) + IconRegistry.getString(years/1000 == 1 ? R.string.Year : R.string.Years);   
	}

	public static String ensureScheme(String link) {
		String lowerCase = link.toLowerCase();
		// The scheme check ignores case, and a link that already has a scheme is returned
		// unchanged.
		return lowerCase.startsWith("http://") || lowerCase.startsWith("https://") ? link : "http://" + link;
	}

	public static String truncateForDisplay(String text) {
		// Phones pass a maxWidth of 400 to htmlToText and tablets pass -1.
		int maxLength = DeviceInfo.isTablet() ? -1 : 400;
		return truncateText(text, maxLength, false);
	}
}
