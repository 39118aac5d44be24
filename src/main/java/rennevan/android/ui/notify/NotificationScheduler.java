/*
 * Finds due records across five fixed tables, turns the ones that fell due since the last run into
 * notices, and arms an alarm for the next upcoming due time. collectNotifications reads the
 * username and the lastnotif stamp from settings and runs each DueItemQuery whose table exists. It
 * then stores the current time as the new stamp, so the next run starts where this one ended.
 */
package rennevan.android.ui.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;

import Evsavan.main.MainActivity;
import rennevan.core.app2.AppController;
import rennevan.core.database.Database;
import rennevan.core.forms.Notice;
import rennevan.core.util.DateFormatter;

public class NotificationScheduler {

	Context context;
	ArrayList<DueItemQuery> queries;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	Database dbHelper;

	public NotificationScheduler(Context context, Database dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
		this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = MainActivity.getAlarmIntent(context); 
		if (intent != null) {
			// pendingIntent stays null when MainActivity supplies no alarm intent.
			pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		this.queries = new ArrayList<DueItemQuery>();
		// The arguments are, in order: table, due column, note column, extra filter, view action
		// and icon name.
		queries.add(new DueItemQuery("sales_quotes", "duedate", "description ", "status=1", "Sales.viewQuote", "dollar"));
		queries.add(new DueItemQuery("tasks_tasks", "duedate", "note", "status=0", "Tasks.viewTask", "task"));
		queries.add(new DueItemQuery("calendar_events", "date", "note", "", "Calendar.viewEvent", "calendar"));
		queries.add(new DueItemQuery("sales_opportunities", "duedate", "note", "status=0", "Sales.viewOpp", "sale"));
		queries.add(new DueItemQuery("jobs_jobs", "duedate", "note", "status<4", "Jobs.viewJob", "job"));
	}

	/**
	 * True when the database helper reports a change in any of the queried tables.
	 */
	public boolean hasOverdue() {
		for (DueItemQuery query : queries) {
			if (dbHelper.isChanged(query.table))
				return true;
		}
		return false;
	}

	public ArrayList<Notice> collectNotifications() {
		
		//collect the notifications
		ArrayList<Notice> notifications = new ArrayList<Notice>();
		
		try {
			if (AppController.getSettings().getNotifMode() == 2)
				return notifications;
			
			SQLiteDatabase db = this.dbHelper.getDatabase();
			String username = AppController.getSettings().get("username");
			String since = AppController.getSettings().get("lastnotif");
			//if no last notification stamp, do the last 48 hours
			if (since == null) {
				since = String.valueOf(System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS*2));
			}
			
			String to =  String.valueOf(System.currentTimeMillis());
			long nextTime = 0;
			
			for (DueItemQuery query : queries) {
				if (!query.tableExists(db))
					continue;
				notifications.addAll( query.getOverdueTasks(db, since, to, username));
				
				long nextDueTime = query.getNextDueTime(db, to, username);
				// Keeps the smallest positive due time across all tables; 0 means none has been
				// found yet, and the -1 returned by an empty query is ignored.
				if (nextDueTime > 0 && (nextDueTime < nextTime || nextTime == 0)) {
					nextTime = nextDueTime;
				}
			}
			
			if (nextTime > 0) {
				// Adding three seconds means that when the alarm fires, the due time already lies
				// at or before the current time.
				nextTime += 3000;
				Log.d("showOverdueNotif", DateFormatter.formatDateAndTime(nextTime, true));
				this.alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, pendingIntent);	
			}
			// Saved only when no exception occurred earlier, so a failed run covers the same
			// window again next time.
			AppController.getSettings().put("lastnotif", to);
		}
		catch (Exception e) {
			Log.e("getNotifItems", e.getMessage());
		}
		return notifications;
	}
}
