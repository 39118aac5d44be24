package rennevan.core.util;

import android.telephony.PhoneNumberUtils;

/**
 * Formats a phone number using PhoneNumberUtils.
 */
public class PhoneNumbers
{
	public static String formatNumber(String phoneNumber)
	{
		// This hands the number to PhoneNumberUtils.formatNumber unchanged.
		return (PhoneNumberUtils.formatNumber(phoneNumber));
	}
}
