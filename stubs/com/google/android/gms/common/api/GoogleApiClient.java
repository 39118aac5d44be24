// Stand-in for Play services' GoogleApiClient under its real name: the client m, with the real-named builder and callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient extends m {

	GoogleApiClient(Context context, ArrayList<o> callbacks) {
		super(context, callbacks);
	}

	public interface ConnectionCallbacks extends o {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);

		default void a(Bundle connectionHint) {
			onConnected(connectionHint);
		}

		default void a(int cause) {
			onConnectionSuspended(cause);
		}
	}

	public interface OnConnectionFailedListener extends p {
		void onConnectionFailed(ConnectionResult result);

		default void a(ConnectionResult result) {
			onConnectionFailed(result);
		}
	}

	public static class Builder extends n {
		public Builder(Context context) {
			super(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			a(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			a(listener);
			return this;
		}

		public Builder addApi(Api api) {
			a(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
