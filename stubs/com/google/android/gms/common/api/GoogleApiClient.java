// Stand-in for Play services' GoogleApiClient, its Builder and its callbacks.
// Play services is taken as present, so connect() succeeds at once and tells the callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public final Context context;
	private final ArrayList<ConnectionCallbacks> callbacks;
	private boolean connected;

	GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		connected = true;
		for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks))
			callback.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Connecting never waits here. */
	public boolean isConnecting() {
		return false;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/** Every API is served. */
		public Builder addApi(Api api) {
			return this;
		}

		/** Every scope is granted. */
		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/** Connecting never fails here. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			// No API is checked here; Play services refuses to build a client that had no addApi
			// call.
			return new GoogleApiClient(context, callbacks);
		}
	}
}
