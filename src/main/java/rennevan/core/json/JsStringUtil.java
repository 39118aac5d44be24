package rennevan.core.json;

import rennevan.core.feature.DateUtil;

/**
 * Handles JavaScript string formatting and escaping.
 */

public class JsStringUtil {
	
	private static char unescapeChar(String s, char ch) {
		
		switch (ch) {
		
		case '"':
			return '\"';
		
		case '\'':
			return '\'';
	
		case '\\':
			return '\\';
		
		case '/':
			return '/';
		
		case 'b':
			return '\b';
		
		case 'f':
			return '\f';
		
		case 'n':
			return '\n';
		
		case 'r':
			return '\r';
		
		case 't':
			return '\t';
		}
		
		throw new IllegalStateException("Unexpected character: " + ch + " in " + s);
		
	}
	
	private static int parseUnicodeEscape(String s, int start) {
		
		String hex = s.substring(start, start + 4);
		
		return Integer.parseInt(hex, 16);
		
	}
	
	/**
	 * Gets a function name from a call (e.g. from JavaScript)
	 * @param jsCall - the original javaScript call
	 * @return The name of the JavaScript function with no arguments.
	 */
	public static String functionName(String jsCall) {
		
		String name = null;
		
		if (jsCall != null) {
			
			// Returns null when there is no parenthesis, not the whole string.
			int firstParenthesis = jsCall.indexOf("(");
			
			if (firstParenthesis > -1) {
				name = jsCall.substring(0, firstParenthesis);
			}
		}
		
		return name;
	}
	
	/**
	 * Format a JavaScript function call with a 'long' argument.
	 * @param entryFunc - JavaScript function string.
	 * @param time - the time in the 'long' format.
	 * @return function string calling entryFunc.
	 */
	public static String formatCallWithLong(String entryFunc, long time) {
		
		// A null entryFunc is written as the text "null".
		return new StringBuilder(String.valueOf(entryFunc)).append("(").append(DateUtil.toJsDate(time)).append(")").toString();
		
	}
	
	/**
	 * Formats a quoted JavaScript function call with a single argument.
	 * @param functionName - the function name.
	 * @param argument - the function argument in an unquoted String form.
	 * @return function string calling functionName.
	 */
	public static String formatCallString(String functionName, String argument) {
		
		String call;
		
		if (argument == null) {
			call = functionName + "()";
		} else {
			call = formatCallWithArgs(functionName, argument, null);
		}
		
		return call;
		
	}
	
	/**
	 * Formats a quoted JavaScript function call with arguments.
	 * @param functionName - the function name.
	 * @param arg1 - the first function argument in an unquoted String form.
	 * @param arg2 - the second function argument in an unquoted String form.
	 * @return function string calling functionName.
	 */
	public static String formatCallWithArgs(String functionName, String arg1, String arg2) {
		
		String call = functionName + "(" + quote(arg1);
		
		if (arg2 != null) {
			call += "," + quote(arg2);
		}
		
		call += ")";
		
		return call;
		
	}
	
	/**
	 * Quote a string with single quotes so it can be used in JavaScript
	 * @param s the UNquoted String.
	 * @return the same String, escaped and quoted.
	 */
	public static String quote(String s) {
		
		// Null and empty both become '', so unquote cannot tell them apart afterwards.
		if (s == null || s.length() == 0) {
			return "''";
		}
		
		char c; 
		int i;
		int len = s.length();
		StringBuilder sb = new StringBuilder(len + 4);
		String hex;
		
		sb.append('\'');
		
		for (i = 0; i < len; i++) {
			
			c = s.charAt(i);
			
			switch (c) {
			case '\\':
			case '\'':
				sb.append('\\');
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
					// Pads to at least four hex digits and keeps the last four, so 0x1f gives
					// "001f".
					hex = "000" + Integer.toHexString(c);
					sb.append("\\u" + hex.substring(hex.length() - 4));
				} else {
					sb.append(c);
				}
			}
			
		}
		
		sb.append('\'');
		return sb.toString();

	}
	
	public static String unquote(String s) {
		
		if(!isQuoted(s)) {
			return s;
		}
		
		s = s.substring(1, s.length() - 1);
		
		final int len = s.length();
		final StringBuilder sb = new StringBuilder(len);
		char ch = 0;
		
		for (int i = 0; i < len; i++) {
		
			ch = s.charAt(i);
		
			if (ch == '\\') {
			
				ch = s.charAt(++i);
				
				if (ch == 'u') {
				
					int codePoint = parseUnicodeEscape(s, i + 1);
					
					sb.appendCodePoint(codePoint);
					
					// Skips the four hex digits; the loop increment then moves past the last one.
					i += 4;
					
				} else {
					
					ch = unescapeChar(s, ch);
					sb.append(ch);
				}
		
			} else {
				
				sb.append(ch);
			}
		
		}
		
		return sb.toString();
		
	}
	
	private static boolean isQuoted(String s) {
		
		boolean quoted = false;
		
		if (s.length() >= 2) {
			
			char quote = s.charAt(0);
			char end = s.charAt(s.length() - 1);
			
			if (quote == end) {
				
				// Only single or double quotes allowed
				if (quote == '\'' || quote == '"') {
					quoted = true;
				}
				
			}
		}
		
		return quoted;
	}
	
}
