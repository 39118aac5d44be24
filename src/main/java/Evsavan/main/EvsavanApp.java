/*
 * Holds the process-wide application object. The constructor stores the instance in a static field
 * so getInstance works from anywhere, and onCreate builds the AppController that the rest of the
 * app reaches through AppController.getInstance(). refreshWidgets redraws every placed task
 * widget: it marks each widget's list data as changed, then reruns the provider's onUpdate on all
 * of them.
 */
package Evsavan.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import rennevan.core.app2.AppController;
import rennevan.core.icons.IconRegistry;

public class EvsavanApp extends Application {

	public static String packageName = "Evsavan.android";
	private static EvsavanApp instance;
	public AppController coreApp;

	public EvsavanApp() {
		instance = this;
	}

	public static EvsavanApp getInstance() {
		return instance;
	}

	public static boolean isDebuggable() {
		// Nonzero when the FLAG_DEBUGGABLE bit is set in the flags; it relies on the constructor
		// having already stored the instance.
		return 0 != (getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	}

	@SuppressLint("NewApi")
	private void updateWidgets() {
		Context context = getInstance().getApplicationContext();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		// Get all task widgets of this app
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, TaskWidgetProvider.getWidgetClass()));
		for (int id : ids) {
			appWidgetManager.notifyAppWidgetViewDataChanged(id, IconRegistry.listWidgetId);
		}
		// With no widgets placed, onUpdate is skipped entirely.
		if (ids.length > 0) {
			new TaskWidgetProvider().onUpdate(context, appWidgetManager, ids);
		}
	}

	public void refreshWidgets() {
		try {
			// Remote list widgets need Honeycomb or later. Any exception from the refresh is
			// ignored, so a widget problem never reaches the caller.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				updateWidgets();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onCreate() {
		coreApp = new AppController(this, null);
	}
}
