/*
 * Wraps one SQLite database behind string-based calls from the forms layer. Table names are
 * prefixed, and rows come back as JSON text or as lists of form items. Writes are applied locally
 * and then queued with an OutboxSync for upload. The insert, update, deleteById, updateWhere and
 * deleteWhere methods also record the table in changedTables, so callers can poll isChanged and
 * later call clearChanged. Writes to calendar_events are mirrored into a device calendar, but only
 * when the constructor created a CalendarEngine, which happens on Ice Cream Sandwich or later.
 * Schema creation and column upgrades run from the constructor and again after reset.
 */
package rennevan.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import rennevan.core.app.AppManager;
import rennevan.core.json.JsonConverter;
import rennevan.core.contact.CalendarEngine;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.FormField;
import rennevan.core.forms.NameValuePair;
import rennevan.core.rss.FeedLoader;
import rennevan.core.outbox.DoneCallback;
import rennevan.core.outbox.OutboxSync;
import rennevan.core.feature.ByteEncoder;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.feature.DueUtil;
import rennevan.core.app2.AppController;
import rennevan.core.app2.LocationEngine;
import rennevan.core.net.FileCache;

import java.util.ArrayList;
import java.util.HashSet;

public class Database {

	/**
	 * When true, createOrUpgradeTable also runs the per-column index statements for newly created
	 * tables. Being static, it applies to every instance, and it has no effect on upgrades of
	 * existing tables.
	 */
	public static boolean executeExtraStatements = true;
	
	/**
	 * Outgoing change queue; each write hands it the connection, table and values after the local
	 * write has been issued.
	 */
	private OutboxSync notifier;
	/**
	 * Stays null below API 14, so every calendar mirroring call checks it first.
	 */
	private CalendarEngine calendarSync;
	private DatabaseHelper helper;
	/**
	 * Passed to TableSchema.tableName for every caller-supplied table name; it stays null until
	 * setTablePrefix is called.
	 */
	private String tablePrefix;
	private HostCallbacks host;
	
	/**
	 * Holds the names of tables written since the last clearChanged, in the form returned by
	 * TableSchema.tableName, so isChanged must be asked with that same form.
	 */
	public HashSet changedTables;

	/**
	 * Order matters here: the helper must exist before createTables opens a connection, and
	 * calendarSync must be set before OutboxSync receives it.
	 */
	public Database(Context context, HostCallbacks host,AppManager appManager) {
		this.helper = new DatabaseHelper(context);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
			calendarSync = CalendarEngine.create(context);

		this.notifier = new OutboxSync(this, appManager, host, calendarSync);
		this.host = host;
		this.changedTables = new HashSet();

		this.createTables();
	}

	/**
	 * Builds one OR of LIKE tests for a single search word, one test per column, doubling single
	 * quotes so the word stays inside the literal. Example: the term O'Neil with columns name and
	 * city gives (name LIKE '%O''Neil%' OR city LIKE '%O''Neil%').
	 */
	private String buildSearchClause(String term, String[] columns) {
		String escaped = term.replace("'", "''");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (sb.length() > 0)
				sb.append(" OR ");
			sb.append(columns[i] + " LIKE '%" + escaped + "%'");
		}
		return "(" + sb.toString() + ")";
	}

	/**
	 * Installs the base schema first, then brings each system table returned by SchemaInstaller up
	 * to date through createOrUpgradeTable.
	 */
	private void createTables() {
		// acquire connection
		SQLiteDatabase db = this.getDatabase();

		SchemaInstaller.createSchema(db);
		TableSchema[] tables = SchemaInstaller.getSystemTables();
		for (int i = 0; i < tables.length; ++i)
			createOrUpgradeTable(db, tables[i]);
	}

	/**
	 * Only this exact name triggers calendar mirroring in insert, update and deleteById.
	 */
	private static boolean isCalendarTable(String tableName) {
		return "calendar_events".equals(tableName);
	}

	/**
	 * Upserts one key with bound arguments, then queues the same value as a post so the setting is
	 * synced; it does not mark system_settings as changed.
	 */
	private void putSetting(String key, String value) {
		SQLiteDatabase db = this.getDatabase();
		db.execSQL("INSERT OR REPLACE INTO system_settings (id, value) " +
				"VALUES (?,?)", new String[] { key, value });
		notifier.enqueuePost(db, "system_settings", key, "value", value);
	}

	/**
	 * The version is whatever helper.databaseSize() reports, not a stored counter.
	 */
	public long getDataVersion() {
		return this.helper.databaseSize();
	}

	/**
	 * Creates a fresh FeedLoader bound to the host on each call; no feed state is kept in this
	 * class.
	 */
	public String loadFeed(String url, int maxAge) {
		return new FeedLoader(this.host).loadFeed(url, maxAge);
	}

	/**
	 * The values text is parsed by ParamList.parse, and an id is generated only when the caller
	 * did not supply one. Returns that id, or the literal text "null" when a SQLException is
	 * caught.
	 */
	public String insert(String table, String values) {

		String id = "null";

		try {
			table = TableSchema.tableName(tablePrefix, table);
			ParamList nvp = ParamList.parse(values);

			// generate ID for insert
			if (!nvp.contains("id"))
				nvp.put("id", DeviceInfo.newUniqueId());

			// get a connection
			SQLiteDatabase db = this.getDatabase();

			// perform the insert
			db.insert(table, null, nvp.toContentValues());

			// notify listeners
			this.notifier.enqueueInsert(db, table, nvp);
			// Records the prefixed name, so isChanged must be asked with the prefixed form.
			this.markChanged(table);

			if (Database.isCalendarTable(table) && this.calendarSync != null) {
				this.calendarSync.saveEvent(nvp);
			}

			// return id
			id = nvp.get("id");
		}
		catch (SQLException ex) {
			Log.e("Database.insert", ex.getMessage());
		}

		return id;
	}

	/**
	 * Builds a notes_notes row with a generated id, the current username as creator and the
	 * current time as creation date; a null notebookid or contactid is simply left out. It writes
	 * to the unprefixed table and does not mark it changed.
	 */
	public String insertNote(String description, String notebookid, String contactid) {
		String id = "null";
		try {
			ParamList nvp = new ParamList();
			nvp.put("id", DeviceInfo.newUniqueId());
			nvp.put("creator", AppController.getSettings().get("username"));
			nvp.put("creationdate", DateUtil.toText(DueUtil.currentTime()));
			nvp.put("description", description);
			if (notebookid != null) nvp.put("notebookid", notebookid);
			if (contactid != null) nvp.put("contactid", contactid);
			
			SQLiteDatabase db = this.getDatabase();
			db.insert("notes_notes", null, nvp.toContentValues());
			this.notifier.enqueueInsert(db, "notes_notes", nvp);
			id = nvp.get("id");
		}
		catch (SQLException ex) {
			Log.e("Database.insertNote", ex.getMessage());
		}
		return id;
	}

	/**
	 * Every space-separated word in keyword must match at least one of the columns: words are
	 * ANDed together, and the columns within each word are ORed. The result is then ANDed with
	 * conditions. The caller's order is discarded and replaced by the first column with localized
	 * collation. Returns id plus the first column for at most 50 rows as JSON, or the empty JSON
	 * array on error.
	 */
	public String search(String table, String keyword, String[] columns, String conditions, String order) {

		// escape quotes
		conditions = SqlRewriter.escapeQuotes(conditions);

		table = TableSchema.tableName(tablePrefix, table);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		TableSchema schema = null;

		String result = JsonConverter.emptyJsonArray;

		try {
			// retrieve a connection
			db = getDatabase();
			schema = TableSchema.loadTable(db, table);

			// sort by the first column with localized collation
			order = columns[0] + " " + " COLLATE LOCALIZED";

			StringBuilder where = new StringBuilder();
			if (conditions != null)
				where.append(conditions);

			// Example: "ann smith" with columns name and email gives (name LIKE '%ann%' OR email
			// LIKE '%ann%') AND (name LIKE '%smith%' OR email LIKE '%smith%'). Two spaces in a row
			// yield an empty word, whose '%%' pattern matches any non-null value.
			String[] keywords = keyword.split(" ");
			for (String k : keywords) {
				if (where.length() > 0)
					where.append(" AND ");
				where.append(buildSearchClause(k, columns));
			}

			String limit = "50"; 
			
			// Only id and the first search column are fetched, and the 50 cap is passed as the
			// query LIMIT.
			cursor = db.query(table, new String[] { "id", columns[0] }, where.toString(), null, null, null, order, limit);
			
			result = JsonConverter.cursorToJsonArray(cursor, schema);
		}
		catch (SQLException ex) {
			Log.e("Database.search", ex.getMessage());
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * Text sort columns get COLLATE LOCALIZED; the loaded schema is checked first so numeric
	 * columns keep numeric order. Returns a JSON array of matching rows, or the empty array on
	 * SQLException.
	 */
	public String select(String table, String[] columns, String conditions, String order) {

		table = TableSchema.tableName(tablePrefix, table);

		// escape quotes
		conditions = SqlRewriter.escapeQuotes(conditions);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		TableSchema schema = null;

		String result = JsonConverter.emptyJsonArray;

		try {
			// retrieve a connection
			db = getDatabase();

			// The same schema later tells JsonConverter how to type each column, and a null schema
			// skips the collation step.
			schema = TableSchema.loadTable(db, table);

			// use localized collation for the sort column
			if (order != null && schema != null && schema.isTextColumn(order)) {
				order = order + " COLLATE LOCALIZED";
			}

			// retrieve records
			cursor = db.query(table, columns, conditions, null, null, null, order);

			// convert cursor to json
			result = JsonConverter.cursorToJsonArray(cursor, schema);
		}
		catch (SQLException ex) {
			Log.e("Database.select", ex.getMessage());
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * A null label means a new system_files row with version 0, a date and an owner. Otherwise the
	 * existing row is updated with a version one above the stored one; since getFileVersion
	 * returns 0 for an unknown id, such a label gets version 1 and goes through update, not
	 * insert. Returns the label, or null when neither image bytes nor a URL is given, or when any
	 * exception is caught.
	 */
	public String insertOrReplacePicture(NameValuePair picture) {

		String id = null;

		try {
			boolean isNew;
			int version;

			// generate new id if needed
			if (picture.label == null) {
				isNew = true;
				version = 0;
				picture.label = DeviceInfo.newUniqueId();
			}
			else {
				isNew = false;
				// Example: a stored version of 3 gives 4.
				version = this.getFileVersion(picture.label) + 1;
			}

			// prepare db values
			ParamList nvp = new ParamList();
			nvp.put("id", picture.label);
			nvp.put("version", DateUtil.toText(version));

			if (isNew) {
				nvp.put("date", DateUtil.toText(DueUtil.currentTime()));
				nvp.put("owner", AppController.getSettings().get("username"));
			}

			// Image bytes take priority over externalUrl; when bytes are present, the mime type
			// and byte length are stored.
			if (picture.imageData != null) {
				nvp.put("mime", picture.mimeType);
				nvp.put("size", DateUtil.toText(picture.imageData.length));
			}
			else if (picture.externalUrl != null)
				nvp.put("externalurl", picture.externalUrl);
			else
				return id;

			if (picture.name != null)
				nvp.put("name", picture.name);
			if (picture.linkedTable != null)
				nvp.put("linkedtable", picture.linkedTable);
			if (picture.linkedRecordId != null)
				nvp.put("linkedrecid", picture.linkedRecordId);

			// open db connection
			SQLiteDatabase db = this.getDatabase();

			// perform insert
			if (isNew)
				db.insert("system_files", null, nvp.toContentValues());
			else
				db.update("system_files", nvp.toContentValues(), "id=?", new String[] { picture.label });

			// update file cache
			if (picture.imageData != null) {
				// Content is added only after the row was written, so it reaches the outbox
				// payload but not the system_files row. The bytes are also cached under the URL
				// built from the label.
				nvp.put("content", ByteEncoder.encode(picture.imageData));
				FileCache.saveBytes(AppController.getSettings().buildUrl(picture.label), "photo.jpg", picture.imageData);
			}

			// fire event
			this.notifier.enqueueInsert(db, "system_files", nvp);

			id = picture.label;
		}
		catch (Exception ex) {
			Log.e("Database.insertOrReplacePicture", ex.getMessage());
		}

		return id;
	}

	/**
	 * Filtering by distance and sorting are left to NearbyItemCollector. The query runs only when
	 * the collector has a device location; otherwise its sorted list is returned without touching
	 * the database. An empty list is returned on SQLException.
	 */
	public ArrayList selectNearby(String table, String location, String section, String imageField, String maxDistance) {

		table = TableSchema.tableName(tablePrefix, table);

		ArrayList result;
		NearbyItemCollector collector;

		Cursor cursor = null;

		collector = new NearbyItemCollector(location, maxDistance, section, imageField);

		// only run if device location is available
		if (collector.hasLocation()) {
			try {
				SQLiteDatabase db = getDatabase();
				// Rows with an empty geo are excluded in SQL, so the collector sees only rows that
				// have a stored position.
				cursor = db.query(table, new String[] { "id", "name", "geo" }, "geo != ''", null, null, null, null);

				if (cursor.moveToFirst()) {
					do {
						collector.collectNearby(cursor);
					}
					while (cursor.moveToNext());
				}

				result = collector.getSortedItems();
			}
			catch (SQLException ex) {
				Log.e("DatabaseEngine.bindNearby", ex.getMessage());
				result = new ArrayList(0);
			}
			finally {
				if (cursor != null)
					cursor.close();
			}
		}
		else
			result = collector.getSortedItems();

		return result;
	}

	/**
	 * ItemMapper decides which columns are queried and turns each row into a FormField. Rows for
	 * which it returns null are dropped, and an empty list is returned on SQLException.
	 */
	public ArrayList selectBind(String table, String columnSpecs, String where, String order, String section, String contextParam) {

		table = TableSchema.tableName(tablePrefix, table);
		// escape quotes
		where = SqlRewriter.escapeQuotes(where);

		SQLiteDatabase db = null;
		Cursor cursor = null;

		TableSchema schema = null;

		FormField item;
		ArrayList result;
		ItemMapper mapper;

		mapper = new ItemMapper(columnSpecs, section, contextParam);

		try {
			db = getDatabase();

			schema = TableSchema.loadTable(db, table);

			if (schema != null && schema.isTextColumn(order)) {
				order = order + " COLLATE LOCALIZED";
			}

			cursor = db.query(table, mapper.getColumns(), where, null, null, null, order);

			// Capacity comes from the row count; the list can end smaller because rows may be
			// skipped.
			result = new ArrayList(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					item = mapper.buildDetailItem(cursor);
					if (item != null)
						result.add(item);
				}
				while (cursor.moveToNext());
			}
		}
		catch (SQLException ex) {
			Log.e("DatabaseEngine.selectBind", ex.getMessage());
			result = new ArrayList(0);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * A missing table is created together with its indexes. An existing table only gains the
	 * columns it lacks, found by excludeColumns, with one addColumnSql statement per column;
	 * existing columns are left as they are.
	 */
	public void createOrUpgradeTable(SQLiteDatabase db, TableSchema desiredTable) {
		TableSchema existingTable = TableSchema.loadTable(db, desiredTable.name);
		if (existingTable == null) {
			// create table
			db.execSQL(desiredTable.createTableSql());

			// create indices
			if (executeExtraStatements == true) {
				int columnCount = desiredTable.columnCount();
				for (int i = 0; i < columnCount; ++i) {
					String indexDdl = desiredTable.createIndexSql(i);
					// createIndexSql returns null for columns that get no index, and those are
					// skipped.
					if (indexDdl != null)
						db.execSQL(indexDdl);
				}
			}

		}
		else {
			// add columns
			TableSchema newColumns = desiredTable.excludeColumns(existingTable);
			for (int i = 0; i < newColumns.columnCount(); ++i) {
				db.execSQL(newColumns.addColumnSql(i));
				Log.d("createOrUpgrade", "creating / upgrading column" + newColumns.getColumnName(i));
			}
		}
	}

	/**
	 * Affects only calls made after it, because every method prefixes the table name at call time.
	 */
	public void setTablePrefix(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}

	/**
	 * Sets one column of one row by id, with the value bound through ContentValues. The change is
	 * queued as a post, the table is marked changed, and a calendar event is updated when the
	 * table is calendar_events.
	 */
	public void update(String tableName, String recordId, String column, String value) {
		try {
			tableName = TableSchema.tableName(tablePrefix, tableName);
			ContentValues cols = new ContentValues();
			cols.put(column, value);
			SQLiteDatabase db = this.getDatabase();
			db.update(tableName, cols, "id=?", new String[] { recordId });
			this.notifier.enqueuePost(db, tableName, recordId, column, value);
			this.markChanged(tableName);

			if (Database.isCalendarTable(tableName) && this.calendarSync != null)
				this.calendarSync.updateEvent(recordId, column, value);
		}
		catch (SQLException ex) {
			Log.e("Database.update", ex.getMessage());
		}
	}

	/**
	 * Forwards the flag and callback to notifier.sync.
	 */
	public void setObserver(boolean enabled, DoneCallback callback) {
		this.notifier.sync(enabled, callback);
	}

	/**
	 * Every method here goes through this; no connection is cached in this class, and the helper
	 * is asked on each call.
	 */
	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	/**
	 * Works like select, except that QueryUtils.aliasColumns runs with the schema first. The same
	 * fields array is then passed to the query, so any entries that call rewrites take effect
	 * there.
	 */
	public String selectRows(String table, String[] fields, String condition, String order) {
		table = TableSchema.tableName(tablePrefix, table);

		// escape quotes
		condition = SqlRewriter.escapeQuotes(condition);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		TableSchema schema = null;

		String result = JsonConverter.emptyJsonArray;

		try {
			// retrieve a connection
			db = getDatabase();
			schema = TableSchema.loadTable(db, table);
			QueryUtils.aliasColumns(schema, fields);
			// use localized collation for the sort column
			if (order != null && schema != null && schema.isTextColumn(order)) {
				order = order + " COLLATE LOCALIZED";
			}

			// retrieve records
			cursor = db.query(table, fields, condition, null, null, null, order);
			// convert cursor to json
			result = JsonConverter.cursorToJsonArray(cursor, schema);
		}
		catch (SQLException ex) {
			Log.e("Database.select", ex.getMessage());
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * The order text both picks the queried columns through ItemMapper and sorts the rows. Every
	 * row's buildItem result is added, with no null filtering as selectBind has.
	 */
	public ArrayList selectItems(String table, String order, String where, String section, String contextParam) {
		table = TableSchema.tableName(tablePrefix, table);

		// escape quotes
		where = SqlRewriter.escapeQuotes(where);

		SQLiteDatabase db = null;
		Cursor cursor = null;

		TableSchema schema = null;

		ItemMapper mapper;
		ArrayList result;

		// The mapper is built before COLLATE LOCALIZED is appended, so it sees the bare column
		// spec.
		mapper = new ItemMapper(order, section, contextParam);
		try {
			db = getDatabase();
			schema = TableSchema.loadTable(db, table);

			if (schema != null && schema.isTextColumn(order)) {
				order = order + " COLLATE LOCALIZED";
			}

			cursor = db.query(table, mapper.getColumns(), where, null, null, null, order);

			result = new ArrayList(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					result.add(mapper.buildItem(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (SQLException ex) {
			Log.e("DatabaseEngine.selectBind", ex.getMessage());
			result = new ArrayList(0);
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	public void markChanged(String tableName) {
		this.changedTables.add(tableName);
	}

	/**
	 * Deletes one row by bound id, queues the deletion, marks the table changed, and removes a
	 * matching calendar event when the table is calendar_events.
	 */
	public void deleteById(String table, String recordId) {

		table = TableSchema.tableName(tablePrefix, table);

		try {
			// retrieve connection
			SQLiteDatabase db = this.getDatabase();

			// delete the record
			db.delete(table, "id=?", new String[] { recordId });

			// send notifications
			this.notifier.enqueueDelete(db, table, recordId);
			this.markChanged(table);

			if (Database.isCalendarTable(table) && this.calendarSync != null) {
				this.calendarSync.deleteEvent(recordId);
			}

		}
		catch (SQLException ex) {
			Log.e("Database.deleteId", ex.getMessage());
		}
	}

	/**
	 * Null or empty where or values are refused, so this cannot update every row of a table. The
	 * where text is escaped and passed with no bound arguments, and the outbox receives the same
	 * values and where clause.
	 */
	public void updateWhere(String tableName, String values, String where) {
		if (where == null || where.length() == 0 || values == null || values.length() == 0) {
			Log.e("update", "where or values clause null or empty");
			return;
		}

		try {
			tableName = TableSchema.tableName(tablePrefix, tableName);
			ParamList kvp = ParamList.parse(values);
			where = SqlRewriter.escapeQuotes(where);

			SQLiteDatabase db = this.getDatabase();

			db.update(tableName, kvp.toContentValues(), where, null);
			this.notifier.enqueueUpdate(db, tableName, kvp, where);

			this.markChanged(tableName);
		}
		catch (SQLException ex) {
			Log.e("Database.update", ex.getMessage());
		}
	}

	/**
	 * Runs a DISTINCT query on one column, sorted by that column, with localized collation when it
	 * is text.
	 */
	public String selectDistinct(String table, String column, String where) {
		table = TableSchema.tableName(tablePrefix, table);

		// escape quotes
		where = SqlRewriter.escapeQuotes(where);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		TableSchema schema = null;

		String result = JsonConverter.emptyJsonArray;
		String order = column;

		try {
			db = getDatabase();
			schema = TableSchema.loadTable(db, table);
			if (order != null && schema != null && schema.isTextColumn(order)) {
				order = order + " COLLATE LOCALIZED";
			}
			// retrieve records
			cursor = db.query(true, table, new String[] { column }, where, null, null, null, order, null);
			// convert cursor to json
			result = JsonConverter.cursorToJsonArray(cursor, schema);
		}
		catch (SQLException ex) {
			Log.e("Database.selectDistinct", ex.getMessage());
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * Removes the device calendar, closes and deletes the database file, rebuilds the schema on a
	 * fresh connection, and then records null in changedTables. Existing entries in changedTables
	 * are kept.
	 */
	public void reset() {
		
		if (this.calendarSync != null)
			this.calendarSync.deleteCalendar();
		
		this.helper.close();
		this.helper.delete();
		this.createTables();
		this.markChanged(null);
	}

	public void deleteWhere(String tableName, String where) {

		try {
			// prepare
			tableName = TableSchema.tableName(tablePrefix, tableName);
			where = SqlRewriter.escapeQuotes(where);

			// delete
			SQLiteDatabase db = this.getDatabase();
			// The outbox is told before the rows are deleted, while they still match the where
			// clause.
			this.notifier.deleteWhere(db, tableName, where);
			db.delete(tableName, where, null);
			this.markChanged(tableName);
		}
		catch (SQLException ex) {
			Log.e("Database.deleteId", ex.getMessage());
		}
	}

	public boolean isChanged(String tableName) {
		return this.changedTables.contains(tableName);
	}

	/**
	 * Returns null when the key is absent or a SQLException is caught.
	 */
	public String getSetting(String key) {
		SQLiteDatabase db;
		Cursor c = null;
		String result = null;
		try {
			db = this.getDatabase();
			c = db.rawQuery("SELECT value FROM system_settings WHERE id=?", new String[] { key });
			result = c.moveToFirst() ? c.getString(0) : null;
		}
		catch (SQLException ex) {
			Log.e("Database.selectId", ex.getMessage());
		}
		finally {
			if (c != null)
				c.close();
		}
		return result;
	}

	/**
	 * A null or empty id returns JsonConverter.nullString without querying. The table name is
	 * concatenated into the SQL and the id is bound, and the schema is loaded only when a row is
	 * found.
	 */
	public String selectById(String tableName, String recordId) {
		String result;

		if (recordId == null || recordId.length() == 0)
			result = JsonConverter.nullString;
		else {
			tableName = TableSchema.tableName(tablePrefix, tableName);
			Cursor cursor = null;
			try {
				SQLiteDatabase db = this.getDatabase();
				cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE id=?", new String[] { recordId });
				if (cursor.moveToFirst()) {
					TableSchema ts = TableSchema.loadTable(db, tableName);
					result = JsonConverter.cursorToJson(cursor, ts);
				}
				else
					result = JsonConverter.nullString;
			}
			catch (SQLException ex) {
				Log.e("Database.selectId", ex.getMessage());
				result = JsonConverter.nullString;
			}
			finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return result;
	}

	/**
	 * Scans every row with a non-empty geo and keeps the id at the smallest distance in whole
	 * metres, truncated by the int cast; rows whose geo does not parse are skipped. dist is -1
	 * until the first parsed row. Example: distances of 120.7 and 85.2 give 85, which is returned
	 * when the limit is "100" but not when it is "50".
	 */
	public String selectNearest(String table, String location, String distance) {

		String result;

		Location locationTo = LocationEngine.parseLocation(location);
		if (locationTo == null)
			result = JsonConverter.nullString;
		else {
			String prefixedTable = TableSchema.tableName(tablePrefix, table);

			Cursor cursor = null;
			try {
				SQLiteDatabase db = this.getDatabase();
				Location locationFrom;
				String id = null;
				int candDistance = 0;
				int dist = 0;

				cursor = db.query(prefixedTable, new String[] { "id", "geo" }, "geo != ''", null, null, null, null);
				// find the closest record
				if (cursor.moveToFirst()) {
					dist = -1;
					candDistance = 0;
					do {
						locationFrom = LocationEngine.parseLocation(cursor.getString(1));
						if (locationFrom != null) {
							candDistance = (int) locationFrom.distanceTo(locationTo);
							if (dist == -1 || candDistance < dist) {
								dist = candDistance;
								id = cursor.getString(0);
							}
						}
					}
					while (cursor.moveToNext());

				}
				// Closed here, before selectById opens its own query.
				cursor.close();
				// check id and distance
				int mdist = DateUtil.toInt(distance);
				// The unprefixed name is passed on because selectById applies the prefix itself.
				if (id != null && dist <= mdist)
					result = this.selectById(table, id);
				else
					result = JsonConverter.nullString;
			}
			catch (SQLException ex) {
				Log.e("DatabaseEngine.bindNearby", ex.getMessage());
				result = JsonConverter.nullString;
			}
			finally {
				if (cursor != null)
					cursor.close();
			}

		}

		return result;
	}

	/**
	 * Hands all pending work to notifier.fullSync.
	 */
	public void flush() {
		this.notifier.fullSync();
	}

	/**
	 * Returns 0 for a null or empty id, a missing row, or a SQLException.
	 */
	public int getFileVersion(String fileGuid) {
		int result = 0;
		if (fileGuid != null && fileGuid.length() != 0) {

			Cursor c = null;
			try {
				SQLiteDatabase db = this.getDatabase();
				c = db.rawQuery("SELECT version FROM system_files WHERE id=?", new String[] { fileGuid });
				if (c.moveToFirst())
					result = c.getInt(0);
			}
			catch (SQLException ex) {
				Log.e("Database.getFileVersion", ex.getMessage());
			}
			finally {
				if (c != null)
					c.close();
			}
		}
		return result;
	}

	/**
	 * Returns "()" when the query fails; otherwise CursorStrings.idList formats the fetched ids.
	 */
	public String selectIds(String table, String where) {

		table = TableSchema.tableName(tablePrefix, table);

		where = SqlRewriter.escapeQuotes(where);

		SQLiteDatabase db = null;
		Cursor cursor = null;
		String result = "()";

		try {
			db = this.getDatabase();

			cursor = db.query(table, new String[] { "id" }, where, null, null, null, null);

			result = CursorStrings.idList(cursor);

		}
		catch (SQLException ex) {
			Log.e("Database.ids", ex.getMessage());
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	public void clearChanged() {
		this.changedTables.clear();
	}

	/**
	 * For system_users the name serves as both key and label, while other tables pair id with
	 * name; rows are sorted by name with localized collation, and "" is returned on error.
	 */
	public String selectOptions(String table, String where) {

		table = TableSchema.tableName(tablePrefix, table);

		where = SqlRewriter.escapeQuotes(where);

		SQLiteDatabase db = null;
		Cursor cursor = null;

		String result = "";

		try {
			db = this.getDatabase();
			cursor = db.query(table, (table.equals("system_users") ? new String[] { "name", "name" } : new String[] {
					"id", "name" }), where, null, null, null, "name COLLATE LOCALIZED");

			result = CursorStrings.keyValueList(cursor);
		}
		catch (SQLException ex) {
			Log.e("Database.options", ex.getMessage());
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	public int count(String table, String where) {

		table = TableSchema.tableName(tablePrefix, table);

		where = SqlRewriter.escapeQuotes(where);

		SQLiteDatabase db = null;
		Cursor cursor = null;

		int result = 0;

		try {
			db = this.getDatabase();
			// count(*) without GROUP BY yields exactly one row, so the result of moveToFirst is
			// not checked.
			cursor = db.query(table, new String[] { "count(*)" }, where, null, null, null, null);
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}
		catch (SQLException ex) {
			Log.e("Database.count", ex.getMessage());
		}
		finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	/**
	 * Stores the user's location under per-user setting keys. When sharing is off, the stored
	 * location becomes empty and no date is written.
	 */
	public void updateShareLocation(String mygeo, String mygeodateString) {
		if (!AppController.getSettings().isLocationShared()) {
			mygeo = "";
			mygeodateString = null;
		}

		try {
			String username = AppController.getSettings().get("username");
			String nameKey = "location." + username;
			String dateKey = "location.date." + username;

			String geo = this.getSetting(nameKey);
			geo = (geo == null ? "" : geo);
			// A write happens only when the value differs and either side is empty or the two
			// points are at least 20 metres apart. Example: a stored point 15 m from the new one
			// is kept, while 25 m causes a write.
			if (!geo.equals(mygeo) && (geo.length() <= 0 || mygeo.length() <= 0 || !(LocationEngine.distanceMeters(geo, mygeo) < 20.0F))) {
				this.putSetting(nameKey, mygeo);
				if (mygeodateString != null) {
					this.putSetting(dateKey, mygeodateString);
				}
			}
		}
		catch (SQLException ex) {
			Log.e("updateShareLocation", ex.getMessage());
		}
	}
}
