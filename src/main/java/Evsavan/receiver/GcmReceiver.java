/*
 * Receives push broadcasts from Google Cloud Messaging and acts on regular "gcm" messages only. If
 * a message has a title, it either refreshes the page when onclick names the current page or is
 * shown as a notification. If it has no title but has an onclick value, that value is run as a
 * script under AlarmReceiver's shared wake lock. getRegistrationId registers the device and falls
 * back to an empty string.
 */
package Evsavan.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import Evsavan.main.EvsavanApp;
import rennevan.android.ui.notify.NotificationHelper;
import rennevan.core.app2.AppController;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.Notice;

/**
 * Handles Google Cloud Messaging. 
 */
public class GcmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String messageType = gcm.getMessageType(intent);

		// Other message types skip all handling, but they still get RESULT_OK below.
		if ("gcm".equals(messageType)) {
			Bundle extras = intent.getExtras();
			if (extras != null && !extras.isEmpty()) 
			{
				String title = extras.getString("title");
				String body =  extras.getString("body");
				String onClick = extras.getString("onclick");
				String date = extras.getString("date");

				// a message with a title
				if(title != null  &&  !title.isEmpty()) {
					if(AppController.getInstance().isCurrentPage(onClick)) {
						AppController.getInstance().runWhenReady(true, null);
					}
					else { // show a notification
						// The push fields are mapped onto Notice as title→author, body→summary and
						// onclick→status, with the key generated freshly on each message.
						Notice notice = new Notice();
						notice.author = title;
						notice.summary = body;
						notice.status = onClick;
						notice.key = DeviceInfo.newUniqueId();
						notice.description = "rennevan";
						// The "date" extra is passed as received, even when it is absent.
						notice.timestamp = DateUtil.parseTimestamp(date);
						NotificationHelper mNotificationHelper = new NotificationHelper(context);
						mNotificationHelper.showNotification(notice, true);
					}
				}
				else {	// open given page
					if(onClick != null  &&  onClick.length()>0) {	
						AlarmReceiver.acquireWakeLock();
						AppController.getInstance().runScript(onClick, true);
					}
				}
			}
		}
		// Set on every path, whether or not the message was acted on.
		setResultCode(Activity.RESULT_OK);
	}


	/**
	 * Returns the GCM registration id, or an empty string if none could be obtained.
	 */
	public static String getRegistrationId() 
	{
		// Matches the packageName that BaseApplication sets, so that build never contacts the
		// messaging service.
		if(EvsavanApp.packageName.equals("Evsavan.sony")) {
			return "";
		}
		try {
			String projectId = "YOUR_GCM_SENDER_ID";
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(EvsavanApp.getInstance().getApplicationContext());
			// Registration does network I/O and blocks; any exception it throws is caught below
			// and turned into "".
			return gcm.register(projectId);
		} 
		catch (Exception e ) {
			e.printStackTrace();
			Log.d("GcmRegistration", "Exception " + e.getMessage());
			return "";
		}
	}
}
