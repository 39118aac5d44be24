// Stand-in for the Play services helper (obfuscated name g) that cm and cn call: a string as ISO-8859-1 bytes.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

final class g {
	static byte[] a(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}
}
