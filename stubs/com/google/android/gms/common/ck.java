// Stand-in for the Play services base (obfuscated name ck) that cm and cn extend: holds source bytes beside the bytes b() gives.
package com.google.android.gms.common;

abstract class ck {
	final byte[] a;

	ck(byte[] source) {
		a = source;
	}

	protected abstract byte[] b();
}
