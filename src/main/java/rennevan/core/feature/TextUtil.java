package rennevan.core.feature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class TextUtil {
	/**
	 * Remove the accents from a string. Special characters like à, é, ö, õ will
	 * be change to a, e, o, o.
	 */
	// -----------------------------------------------------------------------------------
	public static String stripAccents(String s) {
		String result= null;
		
		if (s != null) {
			StringBuilder stringBuilder= new StringBuilder(s.length());
			final String accents = "\u00C0\u00E0\u00C8\u00E8\u00CC\u00EC\u00D2\u00F2\u00D9\u00F9\u00C1\u00E1\u00C9\u00E9\u00CD\u00ED\u00D3\u00F3\u00DA\u00FA\u00DD\u00FD\u00C2\u00E2\u00CA\u00EA\u00CE\u00EE\u00D4\u00F4\u00DB\u00FB\u0176\u0177\u00C3\u00E3\u00D5\u00F5\u00D1\u00F1\u00C4\u00E4\u00CB\u00EB\u00CF\u00EF\u00D6\u00F6\u00DC\u00FC\u0178\u00FF\u00C5\u00E5\u00C7\u00E7\u0150\u0151\u0170\u0171";
			final String noaccents = "AaEeIiOoUuAaEeIiOoUuYyAaEeIiOoUuYyAaOoNnAaEeIiOoUuYyAaCcOoUu";
			
			boolean foundAccent= false;
			int sourceStrLength= s.length();
			for (int i= 0; i < sourceStrLength; i++) {
				char sourceChar= s.charAt(i);
				// Characters up to 0x7E skip the lookup. accents and noaccents are parallel: a
				// character's position in one gives its replacement in the other, so both must
				// keep the same length and order.
				int pos = (sourceChar <= 0x007E) ? -1 : accents.indexOf(sourceChar);
				if (pos > -1) {
					foundAccent= true;
					stringBuilder.append(noaccents.charAt(pos));
				}
				else {
					stringBuilder.append(sourceChar);
				}
					
			}			
			
			// When nothing changed, the same String instance is returned. Null input gives null.
			if (foundAccent) {
				result= stringBuilder.toString();
			}
			else {
				result= s;
			}
		}
		
		return result;
	}
	
	/**
	 * Wraps a space test around {@link Character#isWhitespace(char)}.
	 */
	public static boolean isSpace(char theChar) {
		return (Character.isWhitespace(theChar));
	}
	
	/**
	 * Uppercases the first letter of a single word string
	 */
	public static String capitalize(String theValue) {
		// Null input gives "", not null.
		if (theValue == null) {
			return "";
		} else if (theValue.length() > 0){
			return theValue.substring(0, 1).toUpperCase(
					Locale.getDefault()) + theValue.substring(1);
		} else {
			return theValue;
		}
	}
	
	/**
	 * @param inputString
	 * @return true if maybe is an email, returns false if it contains a space, has no or multiple @ or does not
	 * end in a letter of the top level domain
	 */
	public static boolean isEmail(String inputString) {
		boolean result= false;
		// inputString must not be null; indexOf on null throws.
		if (inputString.indexOf(' ') == -1) {
			int atPos= inputString.indexOf('@');
			// At least one character must come before the only @; a second @ fails the lastIndexOf
			// check.
			if (atPos >= 1 && 
					atPos == inputString.lastIndexOf('@')) {
				String afterAtPos= inputString.substring(atPos + 1);
				int dotPos= afterAtPos.indexOf('.');
				if (dotPos >= 1 && dotPos < afterAtPos.length() - 2) {
					// Despite its name this is the last character, and it must be an ASCII letter.
					char firstLetterTopLevelDomain= afterAtPos.charAt(afterAtPos.length() - 1);
					if ((firstLetterTopLevelDomain >='a' && firstLetterTopLevelDomain <= 'z') ||
							firstLetterTopLevelDomain >='A' && firstLetterTopLevelDomain <= 'Z') {
						result= true;
					}					
				}
			}
		}
		
		return result;
	}

	/**
	 * moves the last word to be first while keeping the order
	 * for example: Professor Albus Dumbledore -> Dumbledore Professor Albus
	 */
	public static String moveLastWordFirst(String str) {
		String result= null;
		
		// Splits at the last space only, so "Ann " becomes " Ann".
		int spacePos= str.lastIndexOf(' ');
		if (spacePos != -1) {
			String first= str.substring(0, spacePos);
			String last= str.substring(spacePos + 1);
			result= last + " " + first;
		}
		else {
			result= str;
		}
		
		return result;
	}

	/**
	 * For input of "  Apple " returns "apple"
	 */
	public static String normalize(final String input) {
		// input must not be null. Lowercasing uses the default locale.
		return input.toLowerCase().trim();
	}
	
	/**for input "apple juice && +orange" outputs "apple+juice+%26%26+%2Borange" */
	public static String urlEncode(String text){
		String result= text;
		try {
			// UTF-8 is always supported, so the catch is not reached. Spaces become "+".
			result= URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			//ignore
		}
		
		return result;
	}


}
