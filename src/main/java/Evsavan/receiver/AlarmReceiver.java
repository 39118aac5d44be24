/*
 * Schedules alarms that later run a named function, and receives those alarms. scheduleTimeout
 * puts the function name in a "FUNC" extra and sets a wake-up alarm whose broadcast reaches
 * onReceive. onReceive runs that function as a script under a short wake lock. A broadcast without
 * the extra instead collects the scheduled notifications and shows them. The static wake lock is
 * shared through acquireWakeLock, which GcmReceiver also calls.
 */
package Evsavan.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;

import Evsavan.main.MainActivity;
import Evsavan.main.EvsavanApp;
import rennevan.android.ui.notify.NotificationHelper;
import rennevan.core.app2.AppController;
import rennevan.core.feature.DueUtil;

public class AlarmReceiver extends BroadcastReceiver 
{
	/**
	 * One lock for the whole process; each acquireWakeLock call replaces it.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Releases any held WakeLock and acquires a new partial WakeLock for 5 seconds so that the CPU keeps running a task.
	 */
	public static void acquireWakeLock() {
		if (wakeLock != null  && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		PowerManager pm = (PowerManager) EvsavanApp.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExamplePro");  
		// The timeout makes the lock release itself after 5000 ms, so nothing here releases it
		// explicitly.
		wakeLock.acquire(5000);
	}


	/**
	 * Creates an alarm to do something after a specified timeout.
	 */
	@SuppressLint("NewApi")
	public static void scheduleTimeout(String function, int secsFromNow) 
	{
		Context context = EvsavanApp.getInstance().getApplicationContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = MainActivity.getAlarmIntent(context);
		// PendingIntents with the same request code match when their data matches. Giving each
		// function its own URI lets alarms for different functions coexist, while rescheduling the
		// same function cancels its earlier alarm through FLAG_CANCEL_CURRENT.
		intent.setData(Uri.parse("http://wwww.alarm.example/?func=" + Uri.encode(function))); // make each func Intent different
		intent.putExtra("FUNC", function);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// See if need to use 4.4 API 
		long now = DueUtil.now();
		// For example, secsFromNow 30 gives now + 30000 ms on the wall clock used by RTC_WAKEUP.
		long msToDo = now + (1000*secsFromNow);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, msToDo, pi);
		}
		else {
			am.set(AlarmManager.RTC_WAKEUP, msToDo, pi);
		}
		Log.d("setTimeout", function + " in " + secsFromNow + " seconds");
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Function alarms return early; any other broadcast falls through to the notification
		// path.
		if(intent.getExtras()!=null) {
			String func = intent.getExtras().getString("FUNC");
			if (func != null) {
				Log.d("Alarm Receiver", func);
				acquireWakeLock();
				AppController.getInstance().runScript(func, false);
				return;
			} 
		}
		ArrayList dialogs = AppController.getNotificationScheduler().collectNotifications();
		NotificationHelper mNotificationHelper = new NotificationHelper(context);
		mNotificationHelper.showNotifications(dialogs);
	}
}
