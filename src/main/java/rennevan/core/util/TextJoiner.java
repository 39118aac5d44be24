/*
 * Joins non-empty parts. Before each part after the first it inserts the separator passed with the
 * previous append call, even if that call's part was null or empty.
 */
package rennevan.core.util;

class TextJoiner {
	String separator;
	StringBuilder buffer = new StringBuilder();
	
	public String build() {
		return buffer.toString();
	}
	
	public void append(String name, String nextSeparator) {
		if (name != null && name.length() > 0) {
			if (buffer.length() > 0 && separator != null) {
				buffer.append(separator);
			}
			buffer.append(name);
		}
		separator = nextSeparator;
	}
}
