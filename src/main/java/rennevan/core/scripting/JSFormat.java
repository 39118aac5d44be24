/*
 * Formats values for page scripts, and every method delegates to a static formatter. The public
 * printMode flag starts false and is passed to the address, date and datetime formatters. forprint
 * sets printMode to true, and nothing here sets it back.
 */
package rennevan.core.scripting;

import android.webkit.JavascriptInterface;

import rennevan.core.util.CurrencyFormat;
import rennevan.core.util.DateFormatter;
import rennevan.core.util.PhoneNumbers;
import rennevan.core.util.RepeatInterval;
import rennevan.core.util.ValueFormatter;
import rennevan.core.json.JsStringUtil;
import rennevan.core.feature.KeyValue;

class JSFormat {
	/**
	 * Read by address, date and datetime.
	 */
	public boolean printMode = false;
	
	@JavascriptInterface
	public String address(String street, String city, String state, String postCode, String country) {
	   return ValueFormatter.formatAddress(street, city, state, postCode, country, printMode);
	}

	@JavascriptInterface
	public String age(long birthdateMillis) {
	   return ValueFormatter.formatAge(birthdateMillis);
	}

	@JavascriptInterface
	public String date(long baseMillis) {
	   return DateFormatter.formatDateTrimmed(baseMillis, printMode);
	}

	@JavascriptInterface
	public String datetime(long baseMillis) {
	   return DateFormatter.formatDateAndTime(baseMillis, printMode);
	}

	@JavascriptInterface
	public String dayOfWeek(long baseMillis) {
		return DateFormatter.formatDayName(baseMillis);
	}

	@JavascriptInterface
	public String distance(int meters) {
		return ValueFormatter.formatDistance(meters);
	}

	@JavascriptInterface
	public String duration(long durationMillis) {
	   return DateFormatter.formatDuration(durationMillis);
	}

	@JavascriptInterface
	public String filesize(long bytes) {
	   return ValueFormatter.formatSize(bytes);
	}

	@JavascriptInterface
	public void forprint() {
	   // A one-way switch for this instance.
	   printMode = true;
	}

	@JavascriptInterface
	public String frequency(long milliseconds) {
	   return RepeatInterval.describe(milliseconds);
	}

	@JavascriptInterface
	public String month(long baseMillis) {
	   return DateFormatter.formatMonthYear(baseMillis);
	}

	/**
	 * The value arrives as a float, so large numbers lose precision: 123456789 reaches the
	 * formatter as 123456792.
	 */
	@JavascriptInterface
	public String number(float value) {
	   return CurrencyFormat.formatNumber(value);
	}

	@JavascriptInterface
	public String options(String optionCodes, String optionNames) {
	   return KeyValue.translateCodes(optionCodes, optionNames);
	}

	@JavascriptInterface
	public String phone(String telephone) {
	   return PhoneNumbers.formatNumber(telephone);
	}

	@JavascriptInterface
	public String price(float amount) {
	   // Defaults to a null currency name and 0 decimals.
	   return price(amount, null, 0);
	}

	@JavascriptInterface
	public String price(float amount, String currencyName) {
	   return price(amount, currencyName, 0);
	}

	@JavascriptInterface
	public String price(float amount, String currencyName, int decimals) {
	   return CurrencyFormat.formatCurrency(amount, currencyName, decimals);
	}

	@JavascriptInterface
	public String quote(String value) {
	   return JsStringUtil.quote(value);
	}

	@JavascriptInterface
	public String text(String text) {
	   // Uses the same arguments, -1 and false, that JSApp.share uses.
	   return ValueFormatter.truncateText(text, -1, false);
	}

	@JavascriptInterface
	public String text(String text, int nSentences) {
	   // Only the sign of nSentences matters: 0 or more passes true and -1 or less passes false,
	   // so text(t, 0) and text(t, 3) give the same result.
	   return ValueFormatter.truncateText(text, -1, nSentences > -1);
	}

	@JavascriptInterface
	public String time(long baseMillis) {
	   return DateFormatter.formatTime(baseMillis);
	}

	@JavascriptInterface
	public String timediff(long baseMillis) {
	   return DateFormatter.formatTimeAgo(baseMillis);
	}
}
