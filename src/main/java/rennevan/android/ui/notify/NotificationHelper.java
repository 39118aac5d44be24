/*
 * Posts an Android notification for each Notice. The author becomes the title, the summary becomes
 * the text, description names the small icon, and status becomes the function intent that opens
 * when the notification is tapped.
 */
package rennevan.android.ui.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import Evsavan.main.MainActivity;
import rennevan.core.app2.AppController;
import rennevan.core.forms.Notice;
import rennevan.core.icons.IconRegistry;

public class NotificationHelper {
	
	Context context;
	NotificationManager notificationManager;
	
	public NotificationHelper(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Mode 2 shows nothing. In mode 0 only the first notice of a batch gets the sound default; in
	 * any other mode every notice gets the lights default.
	 */
	public void showNotifications(ArrayList<Notice> notifications) {
		int mode = AppController.getSettings().getNotifMode();
		if (mode == 2)
			return;
		
		boolean first = mode == 0;
		for (Notice item : notifications) {
			showNotification(item, first);
			first = false;
		}
	}
	
	public void showNotification(Notice item, boolean first) {
		//guard
		if (item.author == null || item.author.length() == 0)
			return;
		
		// The id is the key's hash, so a later notice for the same record replaces the earlier
		// one.
		int id = item.key.hashCode();
		// the first notification gets different defaults than the rest
		int alert = first ? Notification.DEFAULT_SOUND : Notification.DEFAULT_LIGHTS;
		
		String desc = item.summary;
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setContentTitle(item.author).setTicker(item.author).setContentText(desc)
	        .setDefaults(alert)
	        .setAutoCancel(true)
	        .setWhen(item.timestamp)
	        .setSmallIcon(IconRegistry.getActionIconId(item.description));
				
		Intent intent = MainActivity.createFuncIntent(context, item.status);
		// Setting the key as the action keeps each record's PendingIntent distinct even though all
		// of them share request code 0 and FLAG_UPDATE_CURRENT.
		intent.setAction(item.key);
		
		if (intent != null) {	
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pending);
			 
			//just-in-case, we'll cancel the one with this id
			notificationManager.cancel(id);
			
			Notification notification = builder.build();
			notificationManager.notify(id, notification);
		}
	}

}
