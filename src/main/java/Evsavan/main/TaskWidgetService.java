/*
 * Remote views service that gives the widget host a new TaskWidgetFactory, built with the
 * application context, each time an adapter is requested. getServiceClass looks up the service
 * class by name under packageName and returns null if it is absent.
 */
package Evsavan.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskWidgetService extends RemoteViewsService {

	public static Class getServiceClass() {
		Class clazz = null;
		try {
			clazz = Class.forName(EvsavanApp.packageName+".WidgetService");
		} catch (ClassNotFoundException e) {
		}
		return clazz;
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return (new TaskWidgetFactory(this.getApplicationContext(), intent));

	}
}
