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

	/**
	 * Returns Metric rows for the open dated tasks of the current user, ordered by due date.
	 * Returns an empty list when no username is set or the query fails.
	 */
	public ArrayList loadTasks()
	{
		ArrayList list = new ArrayList();
		Cursor c = null;
		
		String user = AppController.getSettings().get("username");
		if (user!=null) {
			try  {
				
				SQLiteDatabase db = dbSource.getDatabase();
				
				HashMap<String, String> tasksListMap= new HashMap<String, String>();
	
				// List names are loaded first so each task row can be given its list name by id. A
				// task whose listid has no entry gets a null caption.
				c = db.rawQuery("SELECT id, name FROM Tasks_lists", null);
				if (c.moveToFirst()) {
					do {
						tasksListMap.put(c.getString(0), c.getString(1));
					} while (c.moveToNext());
				}
				// The first cursor is closed before c is reused; the finally block only closes the
				// last cursor assigned.
				c.close();
				
				String qry = "SELECT id, name, duedate, priority, listid, frequency " 
						   + "FROM Tasks_tasks " 
						   + "WHERE status=0 AND duedate>100 AND owner=? "
						   + "ORDER BY duedate";
				
				c = db.rawQuery(qry, new String[] { user } );
				if (c.moveToFirst()) {
					do {
						// Metric fields are reused: unit holds the id, amount the due date, width
						// the priority, caption the list name, and height the frequency.
						Metric r = new Metric();
						r.unit = c.getString(0);
						r.label = c.getString(1);
						r.amount = c.getDouble(2);
						r.width = c.getInt(3);
						r.caption = tasksListMap.get( c.getString(4) );
						r.height = c.getInt(5);
	
						list.add( r );
					} while (c.moveToNext());
				}
			} catch (SQLException e) {
				Log.e("Widget", e.getMessage());
			} finally {
				if (c != null) c.close();
			}
		}
		return list;
	
	}
}
