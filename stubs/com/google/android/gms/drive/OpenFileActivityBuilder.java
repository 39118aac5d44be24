// Stand-in for the Drive Android API's OpenFileActivityBuilder: the file picker is an ACTION_GET_CONTENT activity
// whose result Intent carries a DriveId as "response_drive_id".
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public final class OpenFileActivityBuilder {
	public IntentSender build(GoogleApiClient client) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
		return PendingIntent.getActivity(client.context, 0, pick, 0).getIntentSender();
	}
}
