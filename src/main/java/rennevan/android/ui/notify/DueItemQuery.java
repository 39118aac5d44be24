/*
 * Builds and runs SQLite queries on one table of dated records. One query finds the earliest due
 * time after a given moment; the other lists the records due within a time window and turns each
 * row into a Notice. Both combine an optional extra filter, a comparison on the due column and an
 * owner LIKE match on the username. Time bounds arrive as strings placed straight into the SQL,
 * and due values are read back as doubles and cast to long.
 */
package rennevan.android.ui.notify;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import rennevan.core.database.TableSchema;
import rennevan.core.forms.Notice;
import rennevan.core.json.JsStringUtil;
import rennevan.core.util.ValueFormatter;

class DueItemQuery {
	
	/**
	 * Public so that NotificationScheduler can check this table for changes.
	 */
	public String table;
	private String dueColumn;
	private String noteColumn;
	private String viewAction;
	private String extraWhere;
	private String iconName;

	
	public DueItemQuery(String table, String dueColumn, String noteColumn, String extraWhere, String viewAction, String iconName) {
		this.table = table;
		this.dueColumn = dueColumn;
		this.noteColumn = noteColumn;
		this.viewAction = viewAction;
		this.extraWhere = extraWhere;
		this.iconName = iconName;
	}

	/**
	 * Returns -1 when no row matches. LIMIT 1 combined with ORDER BY means only the earliest
	 * upcoming due time is read.
	 */
	public long getNextDueTime(SQLiteDatabase db, String from, String username) {
		 Cursor cur = db.rawQuery(buildDueQuery(from, username), null); 
		 long nextDue = -1;
		 
		 try {
			 if (cur.moveToFirst()) {
				 nextDue = (long)cur.getDouble(0);
			 }
		 }
		 finally {
			 cur.close();
		 }
		 return nextDue;
	}
	
	public String buildDueQuery(String from, String username) {
		StringBuilder where = new StringBuilder();
		// An empty extraWhere adds nothing; a non-empty one is ANDed first, giving for example
		// "status=0 AND duedate>from AND owner LIKE ...".
		if (this.extraWhere.length() > 0)
			where.append(this.extraWhere + " AND ");
		where.append(this.dueColumn + ">" + from + " AND ");
		where.append("owner LIKE " + JsStringUtil.quote("%" + username + "%"));
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT "+ this.dueColumn + " FROM " + this.table + " WHERE ");
		sql.append(where.toString());
		sql.append(" ORDER BY " + this.dueColumn + " LIMIT 1");
		return sql.toString();
	}

	public String buildOverdueQuery(String from, String to, String username) {
		StringBuilder where = new StringBuilder();
		if (this.extraWhere.length() > 0)
			where.append(this.extraWhere + " AND ");
		where.append(this.dueColumn + ">" + from + " AND ");
		where.append(this.dueColumn + "<=" + to + " AND ");
		where.append("owner LIKE " + JsStringUtil.quote("%" + username + "%"));

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT id, name, "+ this.dueColumn + ", "+ this.noteColumn + " FROM " + this.table + " WHERE ");
		sql.append(where.toString());
		sql.append(" ORDER BY " + this.dueColumn);
		return sql.toString();
	}
	
	/**
	 * The selected columns id, name, due and note fill key, author, timestamp and summary, in that
	 * order. On an SQLException the error is logged and the rows read so far are returned; the
	 * result is never null.
	 */
	public ArrayList<Notice> getOverdueTasks(SQLiteDatabase db, String from, String to, String username) {
		Cursor cur = null;
		ArrayList<Notice> items = new ArrayList<Notice>();
        
        try {	
        	cur = db.rawQuery(buildOverdueQuery(from,to,username), null);
	       
        	if (cur.moveToFirst()) {
        		do {
        			Notice note = new Notice();
        			note.key = cur.getString(0);
        			note.author = cur.getString(1);
        			note.timestamp = (long)cur.getDouble(2);
        			// The icon name travels in description and the view call string in status,
        			// both read later by NotificationHelper.
        			note.description = this.iconName;
        			note.summary = ValueFormatter.truncateForDisplay(cur.getString(3));
        			note.status = JsStringUtil.formatCallString(this.viewAction, note.key);
        			
        			items.add(note);
        		} while(cur.moveToNext());
        	}
		} 
		catch (SQLException e) {
			Log.e("getUserOverdueTasks", e.getMessage());
		}
		finally {
			if (cur != null) {
				cur.close();
			}
		}

		return items;
	}

	public boolean tableExists(SQLiteDatabase db) {
		return TableSchema.tableExists(db, this.table);
	}

}
