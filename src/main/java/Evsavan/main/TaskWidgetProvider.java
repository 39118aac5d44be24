/*
 * Builds each placed task widget. It binds the widget's list to the remote views service, sets the
 * pending intent template for row taps, points the image and title at Tasks.main(), points the
 * icon at Tasks.newTask(), then pushes the layout to the widget manager. EvsavanApp.refreshWidgets
 * also calls onUpdate directly. getWidgetClass resolves the widget provider class by name under
 * packageName, and gives null if it is absent.
 */
package Evsavan.main;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import rennevan.core.icons.IconRegistry;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskWidgetProvider extends AppWidgetProvider {

	public static Class getWidgetClass() {
		Class clazz = null;
		try {
			clazz = Class.forName(EvsavanApp.packageName+".WidgetProvider");
		} catch (ClassNotFoundException e) {
		}
		return clazz;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		for (int i = 0; i < appWidgetIds.length; i++) {

			Intent intent = new Intent(context, TaskWidgetService.getServiceClass());

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

			// Storing the intent's own URI as its data makes intents for different widget ids
			// unequal, so each widget gets its own adapter instead of sharing one.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			RemoteViews rv = new RemoteViews(context.getPackageName(), IconRegistry.appWidgetLayoutAlias);

			rv.setRemoteAdapter(appWidgetIds[i], IconRegistry.listWidgetId, intent);

			// The template carries no FUNC_CALL; each row's fill-in intent adds its own.
			Intent listIntent = MainActivity.createFuncIntent(context, null);
			// Set the action for the intent.

			listIntent.setAction("FAKEACTION1");

			PendingIntent pendingListIntent = PendingIntent.getActivity(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			rv.setPendingIntentTemplate(IconRegistry.listWidgetId, pendingListIntent);

			Intent mainIntent = MainActivity.createFuncIntent(context, "Tasks.main()");

			// Set the action for the intent.

			mainIntent.setAction("FAKEACTION2");

			PendingIntent pendingMainIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			rv.setOnClickPendingIntent(IconRegistry.imgId, pendingMainIntent);
			rv.setOnClickPendingIntent(IconRegistry.titleId, pendingMainIntent);

			Intent addTaskIntent = MainActivity.createFuncIntent(context, "Tasks.newTask()");

			// Set the action for the intent.

			addTaskIntent.setAction("FAKEACTION3");

			rv.setOnClickPendingIntent(IconRegistry.iconId, PendingIntent.getActivity(context, 0, addTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT));

			// The finished layout replaces whatever the widget showed before.
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);

		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}






}
