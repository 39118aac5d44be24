// Stand-in for Play services' Result (obfuscated name w).
package com.google.android.gms.common.api;

public interface w {
}
