// Stand-in for the Drive Android API's Drive (obfuscated name a): its API, file scope and DriveApi (h).
// The file picker is an ACTION_GET_CONTENT activity whose result Intent carries a DriveId as "response_drive_id".
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.m;

public final class a {
	public static final Api f = new Api();
	public static final Scope b = new Scope();
	public static final DriveApi h = new DriveApi();

	public static final class DriveApi {
		/** newOpenFileActivityBuilder */
		public OpenFileActivityBuilder a() {
			return new OpenFileActivityBuilder();
		}

		/** getFile */
		public g a(m client, DriveId id) {
			return new g(id);
		}
	}

	public static final class OpenFileActivityBuilder {
		/** build */
		public IntentSender a(m client) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
			return PendingIntent.getActivity(client.context, 0, pick, 0).getIntentSender();
		}
	}
}
