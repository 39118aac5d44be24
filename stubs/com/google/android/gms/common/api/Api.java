// Stand-in for Play services' Api: an API added to a client (every one is served here).
package com.google.android.gms.common.api;

public final class Api {
}
