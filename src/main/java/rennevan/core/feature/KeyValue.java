package rennevan.core.feature;

import java.util.ArrayList;

/**
 * A key, value pair, string implementation.  
 * Used to turn "ca|tx|fl" into true state names of California, Texas, Florida 
 */
public class KeyValue {
	public String value;
	public String key;
	
	/**
	 * Value comes first and key second, e.g. new KeyValue("California", "ca").
	 */
	public KeyValue(String value, String key) {
		this.value = value;
		this.key = key;		
	}
    
	/**
	 * @param text, for example "ca|tx|fl"
	 * @param keyValueOptions, for example "ca:California|tx:Texas|fl:Florida"
	 * 
	 * @return translation of the text for example "California, Texas, Florida"
	 * Parts of the text which have no translation in keyValueOptions are left out; when nothing
	 * is translated and keyValueOptions has an "other" key, the text is returned as is 
	 */
	public static String translateCodes(String text, String keyValueOptions) {
		String result= "";
		
		if (text != null && keyValueOptions != null) {
			ArrayList<KeyValue> keyValues= parsePairs(keyValueOptions);
			StringBuilder csv= new StringBuilder();

			// The pipe is escaped because split takes a regex. Trailing empty parts are dropped.
			String[] textArr= text.split("\\|");

			for (int i= 0; i < textArr.length; i++) {
				String valueTerm= findLabel(textArr[i], keyValues);
				// Codes with no match are skipped, e.g. "ca|zz" gives "California". Null text or
				// options gives "".
				if (valueTerm != null && valueTerm.length() > 0) {
					if (csv.length() > 0) {
						csv.append(", ");
					}
					csv.append(valueTerm);
				}
			}
			
			// The "other" key needs a non-empty value, because parsePairs drops entries with empty
			// values.
			if (csv.length() == 0 && findLabel("other", keyValues)!=null){
				//nothing was translated but there is an "other" option,
				//so return the original input
				result= text;
			} else {
				result= csv.toString();
			}
		}
		
		return result;
	}
    
	
	/**
	 * @param key, for example "ca"
	 * @param keyValues, for example list object out of "ca:California|tx:Texas|fl:Florida"
	 * @return the result value, for example "California"
	 */
	private static String findLabel(String key, ArrayList<KeyValue> keyValues){
		if (key == null || keyValues == null){
			return null;
		}
		
		for (int i = 0; i < keyValues.size(); i++) {
			KeyValue keyValItem= keyValues.get(i);
			// The first match wins, so a later duplicate key is never used. Matching is
			// case-sensitive.
			if (keyValItem.key.equals(key)){
				return keyValItem.value;
			}
		}

		return null;
	}
	
	public static String toQueryString(KeyValue[] keyValues) {
		StringBuilder qs= new StringBuilder();
		for (int i = 0; i < keyValues.length; i++) {
			KeyValue kv= keyValues[i];
			
			if (qs.length() > 0) {
				qs.append("&");
			}
			// Only the key part is URL-encoded and the value part is the parameter name, e.g.
			// value "q" and key "a b" give "q=a+b".
			qs.append(kv.value + "=" + TextUtil.urlEncode(kv.key));
		}
		return qs.toString();
	}

	/**
	 * Example input: "ca:California|tx:Texas|fl:Florida"
	 * Output arrayList of KeyValue with key "ca" and value "California", and so on
	 */
	public static ArrayList parsePairs(String labelValueString) {
		ArrayList result;
		
		if (labelValueString == null || labelValueString.length() == 0) {
			result = new ArrayList();
		}
		else {
			String[] keyValues= labelValueString.split("\\|");
			result= new ArrayList(keyValues.length);
			
			for (int i = 0; i < keyValues.length; i++) {
				String keyVal= keyValues[i];
				int colon= keyVal.indexOf(':');
				
				String label;
				// Only the first colon splits, so "t:a:b" gives key "t" and value "a:b".
				if (colon > -1) {
					label= keyVal.substring(0, colon).trim();
					keyVal= keyVal.substring(colon + 1);
				}
				else {
					// Without a colon, key and value are both the trimmed text.
					label= keyVal.trim();
				}
				
				//value maybe part of key/value pair, or just one string
				String value= keyVal.trim();
				
				// Entries with an empty value, such as "ca:", are left out.
				if (value.length() > 0) {
					result.add(new KeyValue(value, label));
				}
			}
		}
		
		return result;			
	}
}
