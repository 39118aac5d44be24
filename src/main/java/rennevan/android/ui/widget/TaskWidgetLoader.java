/*
 * Reads the current user's open, dated tasks from SQLite and packs each one into a Metric.
 * loadTasks first maps task list ids to list names, then queries the tasks ordered by due date and
 * fills one Metric per row. With no "username" setting, it returns an empty list.
 */
package rennevan.android.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import rennevan.core.app2.AppController;
import rennevan.core.database.Database;
import rennevan.core.forms.Metric;

public class TaskWidgetLoader {

	Context context;
	Database dbSource;

	public TaskWidgetLoader(Context context, Database dbSource) 
	{
		this.context = context;
		this.dbSource = dbSource;
	}

	public ArrayList loadTasks()
	{
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		
		String user = AppController.getSettings().get("username");
		if (user!=null) {
			try  {
				
				SQLiteDatabase db = dbSource.getDatabase();
				
				// This map lets each task carry its list's name without a join. A task whose list
				// id has no entry gets a null caption.
				HashMap<String, String> tasksListMap= new HashMap<String, String>();
	
				cursor = db.rawQuery("SELECT id, name FROM Tasks_lists", null);
				if (cursor.moveToFirst()) {
					do {
						tasksListMap.put(cursor.getString(0), cursor.getString(1));
					} while (cursor.moveToNext());
				}
				// The first cursor is closed before cursor is reused; the finally block only closes the
				// last cursor assigned.
				cursor.close();
				
				// Only tasks with status 0, a duedate above 100 and the current user as owner are
				// returned, earliest due date first.
				String qry = "SELECT id, name, duedate, priority, listid, frequency " 
						   + "FROM Tasks_tasks " 
						   + "WHERE status=0 AND duedate>100 AND owner=? "
						   + "ORDER BY duedate";
				
				cursor = db.rawQuery(qry, new String[] { user } );
				if (cursor.moveToFirst()) {
					do {
						Metric task = new Metric();
						// The Metric fields are reused: unit holds the id, label the name, amount
						// the due date, width the priority, caption the list name and height the
						// frequency.
						task.unit = cursor.getString(0);
						task.label = cursor.getString(1);
						task.amount = cursor.getDouble(2);
						task.width = cursor.getInt(3);
						task.caption = tasksListMap.get( cursor.getString(4) );
						task.height = cursor.getInt(5);
	
						list.add( task );
					} while (cursor.moveToNext());
				}
			} catch (SQLException e) {
				// A database error is logged, and any tasks added before it are still returned.
				Log.e("Widget", e.getMessage());
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		return list;
	
	}
}
