package rennevan.core.feature;

import android.util.Base64;

public class ByteEncoder {
	/** Base64 text of the bytes, on one line. */
	public static String encode(byte[] bytes) {
		// Without NO_WRAP, Android's Base64 adds a newline every 76 characters.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
