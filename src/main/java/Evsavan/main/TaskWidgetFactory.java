/*
 * Supplies the rows of the task list widget. The task list is fetched from AppController at
 * construction and again on each onDataSetChanged, and getViewAt turns one task into a RemoteViews
 * row. A row shows the label, a formatted due date coloured by overdue state, an optional caption,
 * a recurring icon when height is positive, and a click fill-in that opens Tasks.viewTask for the
 * task's unit. That fill-in is merged into the pending intent template that TaskWidgetProvider
 * sets on the list.
 */
package Evsavan.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import rennevan.core.app2.AppController;
import rennevan.core.feature.DueUtil;
import rennevan.core.forms.Metric;
import rennevan.core.icons.IconRegistry;
import rennevan.core.json.JsStringUtil;
import rennevan.core.util.DateFormatter;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskWidgetFactory implements RemoteViewsService.RemoteViewsFactory {



	private ArrayList<Metric> items;
	private Context context;


	public TaskWidgetFactory(Context context, Intent intent) {
		this.context = context;
		// This list is kept as a snapshot until the host calls onDataSetChanged, for example after
		// refreshWidgets notifies it.
		this.items = AppController.getInstance().getWidgetTasks();
	}







	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the id, which is why hasStableIds returns true.
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {

		// Returning null lets the host show its default loading view.
		return null;

	}

	@Override
	public RemoteViews getViewAt(int position) {

		RemoteViews row = null;

		// A position outside the list yields a null row.
		if (position >= 0 && position < items.size()) {
			Metric task = items.get(position);
			row = new RemoteViews(context.getPackageName(), IconRegistry.rowLayout);

			row.setTextViewText(IconRegistry.firstLineId, task.label);

			row.setTextViewText(IconRegistry.secondLineId, DateFormatter.formatDateTrimmed((long) task.amount, false));

			// overdue tasks are shown in red
			int textColor;
			// An amount of 100 or less counts as no real due date and stays black. Only an amount
			// above 100 that is earlier than DueUtil.getNow() is shown in the red colour.
			if (!(task.amount <= 100.0) && task.amount < DueUtil.getNow())
				textColor = -4905947;
			else
				textColor = Color.BLACK;

			row.setTextColor(IconRegistry.secondLineId, textColor);

			// A missing or empty caption hides the label view so it leaves no blank space.
			if (task.caption == null || task.caption.length() == 0) {
				row.setViewVisibility(IconRegistry.labelId, View.GONE);
			} else {
				row.setTextViewText(IconRegistry.labelId, task.caption);
				row.setViewVisibility(IconRegistry.labelId, View.VISIBLE);
			}

			if (task.height > 0) {
				row.setImageViewResource(IconRegistry.iconId, IconRegistry.getTypeIcon("recurring"));
				row.setViewVisibility(IconRegistry.iconId, View.VISIBLE);
			} else {
				row.setViewVisibility(IconRegistry.iconId, View.GONE);
			}

			String funcCall = JsStringUtil.formatCallString("Tasks.viewTask", task.unit);
			Intent fillInIntent = MainActivity.createFuncIntent(context, funcCall);
			// The host merges this fill-in intent into the list's template pending intent when the
			// row is tapped.
			row.setOnClickFillInIntent(IconRegistry.rowId, fillInIntent);
		}

		return row;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		// The list is re-read here, so rows built afterwards reflect the current tasks.
		this.items = AppController.getInstance().getWidgetTasks();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public int getViewTypeCount() {

		// Every row uses the same layout, so one view type is enough.
		return (1);
	}

	@Override
	public boolean hasStableIds() {

		return (true);


	}
}
