package rennevan.core.database;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;

import rennevan.core.json.JsStringUtil;
import rennevan.core.feature.TextUtil;

/**
 * A list of named parameters
 * 
 */
public class ParamList {

    private ArrayList params; // Name-value pairs

    /**
     * Initialize the parameter list
     */
    public ParamList() {
        this.params = new ArrayList();
    }

    /**
     * Initialize the parameter list
     * @param paramCount the expected number of parameters
     */
    public ParamList(int paramCount) {
        this.params = new ArrayList(paramCount);
    }

    /**
     * Return the input string, broken into substrings at the specified
     * delimiter positions, while ignoring the delimiters within
     * quoted areas.
     *
     * @param str the string to split
     * @param delimiter the delimiter outside quoted areas
     * @return an array list of String values
     */
    private static ArrayList splitTopLevel(String str, char delimiter) {
        ArrayList substrings = new ArrayList();

        int start = 0;
        boolean inQuote = false;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Despite the name, this is true for an unescaped quote, which toggles the quoted
            // state; a quote after a backslash is ignored.
            boolean isEscaped = ch == '\'' && (i == 0 || str.charAt(i - 1) != '\\');
            if (isEscaped) {
                if (inQuote) {
                    inQuote = false;
                } else {
                    inQuote = true;
                }
            }
            if (!inQuote && ch == delimiter) {
                substrings.add(str.substring(start, i));
                start = i + 1;
            }
        }
        // A single trailing character is dropped: "a=1;b" loses "b", and an empty remainder adds
        // nothing.
        if (start < str.length() - 1) {
            substrings.add(str.substring(start));
        }
        return substrings;
    }


    // Parse a semicolon delimited list of name=value pairs
    /**
     * Construct a parameters list from an SQL URL parameter string
     * @param str a string of the form "a=1;b='X';c=2"
     * @return the ParamList instance
     */
    public static ParamList parse(String str) {
        ArrayList pairs = splitTopLevel(str, ';');
        ParamList params = new ParamList(pairs.size());
        Iterator it = pairs.iterator();
        while (it.hasNext()) {
            String param = (String) it.next();
            int equalPos = param.indexOf('=');
            // Requires a non-empty name; entries without "=" or starting with it are ignored.
            if (equalPos > 0) {
                String name = param.substring(0, equalPos);
                String value = param.substring(equalPos + 1);
                // Empty values are skipped, so "a=" does not set a.
                if (value.length() > 0) {
                    // Duplicate names are all kept; get and contains return the first.
                    params.put(name.trim(), decodeValue(value));
                }
            }
        }
        return params;
    }

    // Find a named parameter
    private NameValuePair findParam(String key) {
        for (int i = 0; i < this.params.size(); i++) {
            NameValuePair nvp = (NameValuePair) this.params.get(i);
            if (key.equals(nvp.key)) {
                return nvp;
            }
        }
        return null;
    }

    /**
     * Decode a parameter value
     *
     * @param input the raw parameter value
     * @return the decoded value
     */
    private static String decodeValue(String input) {
        return JsStringUtil.unquote(input.trim());
    }


    /**
     * Convert a parameter list to a ContentValues instance for use with database operations
     * @return a ContentValues map a parameter set
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        for (int i = 0; i < this.params.size(); i++) {
            // Every value is stored as a string; for duplicate keys the last one wins in
            // ContentValues.
            values.put(((NameValuePair)this.params.get(i)).key, ((NameValuePair)this.params.get(i)).value);
        }
        return values;
    }


    /**
     * Set a named parameter to the specified value
     * @param name the parameter name
     * @param value the value to set
     */
    public void put(String name, String value) {
        // Null names or values are silently ignored.
        if (name != null && value != null) {
            this.params.add(new NameValuePair(name, value));
        }
    }

    /**
     * Check if the specified parameter has been set
     * @param name the parameter name
     * @return true if a parameter of the specified name has been set
     */
    public boolean contains(String name) {
        NameValuePair nvp = findParam(name);
        return nvp != null;
    }

    /**
     * Return the parameter list in query string format
     * @return the parameter list, as name=value pairs, separate by an '&' delimiter
     * and with appropriate URL encoding
     */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < this.params.size(); i++) {
            if (query.length() > 0) {
                query.append("&");
            }
            NameValuePair nvp = (NameValuePair) this.params.get(i);
            // Encode the parameter
            query.append(nvp.key + "=" + TextUtil.urlEncode(nvp.value));
        }
        return query.toString();
    }

    /**
     * Return the value assigned to the specified name
     * @param name the name of the parameter to check
     * @return the value, or null if the parameter is not set
     */
    public String get(String name) {
        String value;
        NameValuePair nvp = findParam(name);
        if (nvp != null) {
            value = nvp.value;
        } else {
            value = null;
        }
        return value;
    }
}
