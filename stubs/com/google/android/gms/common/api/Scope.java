// Stand-in for Play services' Scope: an access scope asked for by a client (every one is granted here).
package com.google.android.gms.common.api;

public final class Scope {
}
