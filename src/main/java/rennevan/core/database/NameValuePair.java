/*
 * Holds one mutable key/value pair; ParamList keeps these in insertion order.
 */
package rennevan.core.database;

/**
 * Stores a name/value pair
 *
 */

class NameValuePair {
	public String key;
	public String value;
	
	public NameValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
