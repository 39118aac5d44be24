package rennevan.core.util;

import rennevan.core.app2.AppController;
import rennevan.core.feature.KeyValue;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;

/**
 * Formats are kept in static fields and reused across calls.
 */
public class CurrencyFormat {
	public static String defaultCode = null;
	private static DecimalFormat plainFormat;
	private static DecimalFormat fixedFormat;
	private static HashMap formatCache;
	/**
	 * Parallel arrays: index n in currencyNames must describe index n in currencyCodes.
	 */
	private static final String[] currencyNames = new String[] {"U.S. Dollar", "Euro", "British Pound", "Japanese Yen", "Canadian Dollar","Australian Dollar"};
	private static final String[] currencyCodes = new String[] {"USD", "EUR", "GBP", "JPY", "CAD", "AUD"};
	
	public static String formatNumber(double value) {
		//from 1000 to 1,000
		if (plainFormat == null) {
			plainFormat = new DecimalFormat();
			plainFormat.setGroupingUsed(true); //if true this prints 1,000 rather than 1000
		}
		return plainFormat.format(value);
	}

	/**
	 * Format a number as a currency. No currency converstion is done.
	 */
	public static String formatCurrency(double value, String currencyCode, int fractionDigits) {
		if (currencyCode == null) {
			if (defaultCode == null) {
				// The default is read once and kept until resetDefaultCurrency, so a changed
				// setting needs that call to take effect.
				defaultCode = AppController.getSettings().getCurrency();
			}
			currencyCode = defaultCode;
		}
		//map $ to AUD
		if ("$".equals(currencyCode)) {
			// A bare "$" is treated as AUD.
			currencyCode = "AUD";
		}
		//Use fix format for VND or codes that are not 3 characters
		if ( currencyCode.length() != 3 || "VND".equals(currencyCode)) {
			return formatFixed(value, currencyCode, fractionDigits);
		}
		NumberFormat format = getCurrencyFormat(currencyCode, fractionDigits);
		//provide a reliable result even if java.util.Currency.getInstance fails.
		if(format != null) {
			return format.format(value);
		} else {
			return formatFixed(value, currencyCode, fractionDigits);
		}
	}
	
	private static NumberFormat getCurrencyFormat(String currencyCode, int fractionDigits) {
		//Create currency format and catch illegal argument exceptions for bad ISO 4217 symbols
		//Cache the format with key as currencyCode+fractionDigits
		if(formatCache == null) {
			formatCache = new HashMap();
		}
		NumberFormat format;
		// The key joins code and digits, e.g. "EUR" with 2 gives "EUR2" and with -1 gives "EUR-1".
		String cacheKey = new StringBuilder(currencyCode).append(fractionDigits).toString();
		if(formatCache.containsKey(cacheKey)) {
			format = (NumberFormat)formatCache.get(cacheKey);
		} else {
			try {
				//it uses the user's current default locale.
				format = NumberFormat.getCurrencyInstance();
				// -1 means zero to two decimals: 5 prints with no decimals, 5.125 prints with two.
				if (fractionDigits != -1) {
					format.setMaximumFractionDigits(fractionDigits);
					format.setMinimumFractionDigits(fractionDigits);
				} else {
					format.setMinimumFractionDigits(0);
					format.setMaximumFractionDigits(2);
				}
				format.setGroupingUsed(true); //if true this prints 1,000 rather than 1000
				format.setCurrency(Currency.getInstance(currencyCode)); //IllegalArgumentException (runtime) if currencyCode is not valid 
				formatCache.put(cacheKey,format);
			} catch (Exception e) {
				// Failed codes are not cached, so they are retried on every call.
				format = null;
			}
		}
		return format;
	}
	
	public static void resetDefaultCurrency() {
		defaultCode = null;
	}

	/**
	 * Check if the input string is a valid currency code. The test is based on
	 * the default platform.
	 */
	public static boolean isValidCurrency(String currencyCode ) {
		// currencyCode must not be null.
		if (currencyCode.length() != 3) {
			return false;
		}
		try {
			Currency.getInstance(currencyCode);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	private static String formatFixed(double value, String currencyCode, int fractionDigit) {
		//from 1000 to #,###.##
		if (fixedFormat == null) {
			fixedFormat = new DecimalFormat();
			fixedFormat.setGroupingUsed(true); //if true this prints 1,000 rather than 1000
		}
		// -1 means the default, up to two decimals, as in getCurrencyFormat.
		fixedFormat.setMaximumFractionDigits(fractionDigit != -1 ? fractionDigit : 2);
		fixedFormat.setMinimumFractionDigits(fractionDigit != -1 ? fractionDigit : 0);
		if (("VND").equals(currencyCode)) {
			// VND puts its symbol after the number. Other codes are prefixed with no space, e.g.
			// "AB" and 12.5 give "AB12.5".
			return fixedFormat.format(value) + " VN" + "\u0110" ;
		} else {
			return currencyCode.trim() + fixedFormat.format(value);
		}
	}
	
	public static KeyValue[] getCurrencyOptions() {
		//check if currency belongs to the options
		boolean found = false;
		String code = AppController.getSettings().getCurrency();
		for (int i = 0; i < currencyCodes.length; i++) {
			if (code.equals(currencyCodes[i])) {
				found = true;
				break;
			}
		}
		//create array
		int length = currencyNames.length + 1 + (found ? 0 : 1);
		KeyValue[] options = new KeyValue[length];
		int i = 0;
		options[i] = new KeyValue("Custom Currency", "");
		i++;
		if (!found) {
			options[i] = new KeyValue(code,code);
			i++;
		}
		for (int n = 0; n < currencyNames.length; n++) {
			options[i] = new KeyValue(new StringBuilder(currencyNames[n]).append(" (").append(currencyCodes[n]).append(")").toString(), currencyCodes[n]);
			i++;
		}
		return options;
	}
}
