/*
 * Gives page scripts database access through a single Database instance. Several methods normalize
 * optional arguments to null with ScriptHost.isNullOrUndefined, and several split ';'-separated
 * field lists into arrays. Each method returns the Database result unchanged, and the select
 * variants log their elapsed time.
 */
package rennevan.core.scripting;

import android.util.Log;
import android.webkit.JavascriptInterface;

import rennevan.core.database.Database;

class JSQuery {
	private Database database;

	public JSQuery(Database dataSource) {
		database = dataSource;
	}

	@JavascriptInterface
	public int count(String table, String where) {
		// An undefined where becomes null, so the count covers the whole table.
		if (ScriptHost.isNullOrUndefined(where)) where = null;
		return database.count(table, where);
	}
	
	@JavascriptInterface
	public void deleteId(String id, String rowId) {
		database.deleteById(id, rowId);
	}

	@JavascriptInterface
	public void deleteWhere(String where, String rowSet) {
		database.deleteWhere(where, rowSet);
	}

	@JavascriptInterface
	public String ids(String table, String rowSet) {
		// rowSet is optional, while table is passed as given.
		String rowSetVal = ScriptHost.isNullOrUndefined(rowSet) ? null : rowSet;
		return database.selectIds(table, rowSetVal);		
	}
	
	@JavascriptInterface
	public String insert (String table, String items) {
		return database.insert(table, items);
	}

	@JavascriptInterface
	public String options(String category, String rowSet) {
		String rowSetVal = ScriptHost.isNullOrUndefined(rowSet) ? null : rowSet;
		return database.selectOptions(category, rowSetVal);
	}

	@JavascriptInterface
	public String rss(String ids, int lastUpdateId) {
		return database.loadFeed(ids, lastUpdateId);
	}	

	@JavascriptInterface
	public String search(String ids, String terms, String fields, String orderBy, String otherCriteria) {
		String orderByVal = ScriptHost.isNullOrUndefined(orderBy) ? null : orderBy;
		// Only a real null skips the split; fields is not checked for undefined here, unlike in
		// select.
		String[] fieldArray = fields != null ? fields.split(";") : null;
		return database.search(ids, terms, fieldArray, orderByVal, otherCriteria);
	}
	
	@JavascriptInterface
	public String select(String table, String fields, String where, String rowSet) {
		long before = System.currentTimeMillis();
		if (ScriptHost.isNullOrUndefined(fields)) fields = null;
		if (ScriptHost.isNullOrUndefined(where)) where = null;
		if (ScriptHost.isNullOrUndefined(rowSet)) rowSet = null;
		
		// The split drops trailing empty entries but keeps inner ones: "a;b;" gives ["a","b"],
		// while "a;;b" gives ["a","","b"].
		String[] fieldArray = fields != null ? fields.split(";") : null;
		String list = database.select(table, fieldArray, where, rowSet);
		
		long ticks = System.currentTimeMillis() - before;
		Log.d("Query.select", ticks + "ms; SELECT " + fields + " FROM " + table + " WHERE " + where + " ORDERBY " + rowSet);
		return list;
	}

	@JavascriptInterface
	public String selectDistinct(String table, String fields, String rowSet) {
		long before = System.currentTimeMillis();
		if (ScriptHost.isNullOrUndefined(fields)) fields = null;
		if (ScriptHost.isNullOrUndefined(rowSet)) rowSet = null;				
		// Unlike in select, the field list is passed as a single unsplit string.
		String list = database.selectDistinct(table, fields, rowSet);		
		long ticks = System.currentTimeMillis() - before;
		Log.d("Query.selectDistinct", ticks + "ms; " + table + " " + fields + " " + rowSet);
		return list;
	}

	@JavascriptInterface
	public String selectFormat (String table, String columns, String where, String distinctRowSet) {
		long before = System.currentTimeMillis();
		if (ScriptHost.isNullOrUndefined(columns)) columns = null;
		if (ScriptHost.isNullOrUndefined(where)) where = null;
		if (ScriptHost.isNullOrUndefined(distinctRowSet)) distinctRowSet = null;
		
		String[] fieldArray = columns != null ? columns.split(";") : null;
		// Uses the same normalization and split as select, but reads through selectRows.
		String list = database.selectRows(table, fieldArray, where, distinctRowSet);		
		
		long ticks = System.currentTimeMillis() - before;
		Log.d("Query.selectFormat", ticks + "ms; SELECT " + columns + " FROM " + table + " WHERE " + where + " ORDERBY " + distinctRowSet);
		return list;
	}
	
	@JavascriptInterface
	public String selectId(String rowId, String fields) {
		return database.selectById(rowId, fields);
	}
	
	@JavascriptInterface
	public String selectNearest(String id, String latitude, String longitude) {
		return database.selectNearest(id, latitude, longitude);
	}

	@JavascriptInterface
	public void update(String table, String where, String items) {
		// table, where and items are passed on without normalization.
		database.updateWhere(table, where, items);
	}

	@JavascriptInterface
	public void updateId(String id, String rowId, String fieldName, String fieldValue) {
		// Updates one named field of the row identified by id and rowId.
		database.update(id, rowId, fieldName, fieldValue);
	}			
}
