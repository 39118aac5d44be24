package rennevan.core.outbox;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.net.HttpURLConnection;

import rennevan.core.app.AppManager;
import rennevan.core.app2.AppController;
import rennevan.core.app2.ServerUrls;
import rennevan.core.app2.Settings;
import rennevan.core.contact.CalendarEngine;
import rennevan.core.database.Database;
import rennevan.core.database.ParamList;
import rennevan.core.database.TableSchema;
import rennevan.core.feature.BackgroundTask;
import rennevan.core.feature.DueUtil;
import rennevan.core.feature.TextUtil;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.MessageType;
import rennevan.core.net.HttpConnection;
import rennevan.core.net.HttpErrors;
import rennevan.core.rss.Channel;
import rennevan.core.rss.FeedItem;
import rennevan.core.rss.FeedListener;
import rennevan.core.rss.RssParser;

/**
 * Processes batch XML messages from/to the outbox queue.
 */
public class OutboxSync extends BackgroundTask implements FeedListener {
	
	/**
	 * Settings key for the last build date, sent to the server as lbd.
	 */
	private static final String TIME_STAMP_TAG = "LastBuildDate";
	
	/** Holds all queued changes from database. */
	private Database dbHelper;
	
	/** Current outbox items to be permanently deleted. */
	private OutboxInfo outbox;
	
	/** Updates table schema after system_library. */
	private AppManager schemaUpdater;
	
	/** User interface for showing status. */
	private HostCallbacks view;
	
	/** Listener served by the calendar module. */
	private CalendarEngine calendar;
	
	private SQLiteDatabase db;
	private TableSchema tableInfo;
	/**
	 * 0 idle, 1 background sync, 2 full sync. A full sync updates schemas first and shows the main
	 * page afterwards.
	 */
	private int mode;
	private int count;
	private boolean librarySynced;
	
	/** Time of next scheduled background sync. */
	private long nextSync;
	
	/** Async method caller. */
	private DoneCallback callback;
	
	
	/** Creates a new outbox controller. */
	public OutboxSync(Database dbHelper, AppManager schemaUpdater, HostCallbacks view, CalendarEngine calendar) {
		this.view = view;
		this.dbHelper = dbHelper;
		this.schemaUpdater = schemaUpdater;
		this.calendar = calendar;
		this.outbox = new OutboxInfo(dbHelper);
	}
	
	
	// --- Queueing Methods ---

	/** Enqueue an URL for later sending to the server. */
	public static void enqueue(SQLiteDatabase sqlite, String verb, String syncUrl, String params) {
		ContentValues values = new ContentValues();
		values.put("syncUrl", syncUrl);
		values.put("verb", verb);
		values.put("params", params);
		sqlite.insert("rennevan_outbox", null, values);
	}

	
	/** Indicates if we can sync based on connection settings. */
	private static boolean canSync(boolean force) {
		Settings uw = AppController.getSettings();
		// Without a session token nothing syncs, not even a forced sync.
		if (uw.getSessionToken() == null)
			return false;
		if (force)
			return true;
		
		boolean canSync = false;
		int mode = uw.getSyncMode();
		// Sync mode 0 syncs on any network, 1 only on Wi-Fi. Other values never sync unless
		// forced.
		if (mode == 0)
			canSync = HttpConnection.isNetworkAvailable();
		else if (mode == 1)
			canSync = HttpConnection.isWifiConnected();
		return canSync;
	}
	
	
	/** Builds a URL string for a user table out of the database table name. */
	private String buildUserUrl(String table) {
		// Underscores become dots before server mapping, e.g. "notes_items" becomes "notes.items".
		// toTableName reverses this.
		return "/uws/user/" + ServerUrls.toServerName(
				table.replace("_", ".").toLowerCase());
	}
	
	/** Converts a table title to a database table name. */
	private static String toTableName(String title) {
		return ServerUrls.toClientName(title).replace(".", "_").toLowerCase();
	}

	
	/** Starts a full sync. */
	public void fullSync() {
		mode = 2;
		start(null);
	}


	/** Enqueue delete statement to server. */
	public void enqueueDelete(SQLiteDatabase sqlite, String tableName, String id) {
		String syncUrl = buildUserUrl(tableName);
		if (syncUrl == null)
			return;
		String params = "id=" + TextUtil.urlEncode(id);
		enqueue(sqlite, "DELETE", syncUrl, params);
	}

	/** Enqueue update statement to server. */
	public void enqueuePost(SQLiteDatabase sqlite, String tableName, 
			String id, String fieldName, String fieldValue) {
		String syncUrl = buildUserUrl(tableName);
		if (syncUrl == null)
			return;
		// Only the id and value are URL-encoded; the field name goes in as given.
		String params = "id=" + TextUtil.urlEncode(id) + "&";
		params += fieldName + "=" + TextUtil.urlEncode(fieldValue);
		enqueue(sqlite, "POST", syncUrl, params);
	}

	/** Enqueue insert statement to server. */
	public void enqueueInsert(SQLiteDatabase sqlite, String tableName, ParamList fields) {
		String syncUrl = buildUserUrl(tableName);
		if (syncUrl == null)
			return;
		String params = fields.toQueryString();
		enqueue(sqlite, "POST", syncUrl, params);
	}
	
	/** Enqueue update statement to server. */
	public void enqueueUpdate(SQLiteDatabase sqlite, String tableName, ParamList fields, String where) {
		String syncUrl = buildUserUrl(tableName);
		if (syncUrl == null)
			return;
		ParamList criteria = ParamList.parse(where);
		// The where criteria come before the field values in the query string.
		String params = criteria.toQueryString() + "&" + fields.toQueryString();
		enqueue(sqlite, "UPDATEMULTIPLE", syncUrl, params);
	}

	/**
	 * Enqueues deletes for a group of items in the given table that satisfy a criteria string. 
	 */
	public void deleteWhere(SQLiteDatabase sqlite, String tableName, String where) {
		// All deletes to the same table are grouped in a transaction
		sqlite.beginTransaction();
		String syncUrl = buildUserUrl(tableName);
		if (syncUrl != null) {
			// Select matching rows to delete
			String cols[] = { "id" };
			// This only queues server deletes; no local rows are deleted here.
			Cursor curs = sqlite.query(tableName, cols, where, null, null, null, null);
			if (curs.moveToFirst()) {
				do {
					String id = curs.getString(0);
					String params = "id=" + TextUtil.urlEncode(id);
					enqueue(sqlite, "DELETE", syncUrl, params);
				} while (curs.moveToNext());
			}
			curs.close();
		}
		
		sqlite.setTransactionSuccessful();
		sqlite.endTransaction();
	}

	
	// --- Server Tracking ---

	private void handleError(int errCode) {
		// Could not complete the synchronization
		String errMessage;
		view.setBusy(false);
		switch (errCode) {
		case 600:
		case 602:
		case 603:
		case 604:
			// Fail silently for these error codes
			break;
		// 601 clears all application state; 600 and 602–604 fail without a message.
		case 601:
			// Reset the application state
			AppController.getInstance().clearAll();
			break;
		default:
			errMessage = HttpErrors.getErrorMessage(errCode);
			view.showStatus(errMessage, MessageType.ERROR);
			break;
		}
	}
	
	
	@Override
	public void doInBackground(Object state) {
		// The DoneCallback given to start; null for fullSync.
		callback = (DoneCallback)state;
		
		HttpConnection http = new HttpConnection();
		Settings uw = AppController.getSettings();
		http.forceHttps = uw.isSecure();
		http.authToken = uw.getSessionToken();
		view.setBusy(true);

		// Last build date received from the server
		String lastBuildDate = uw.get(TIME_STAMP_TAG);
		// "0" asks the server for everything when no build date was saved.
		if (lastBuildDate == null)
			lastBuildDate = "0";
		
		// Retrieve all pending outbox items to send along in batch request
		String batchXml = outbox.buildBatchXml();
		
		String feedUrl = ServerUrls.getBatchUrl();
		feedUrl = HttpConnection.appendParam(feedUrl, "lbd", lastBuildDate);
		// Queued outbox changes travel in the same request that fetches the feed.
		int errCode = http.post(feedUrl, batchXml);
		if (errCode == HttpURLConnection.HTTP_OK) {
			// Outbox rows are deleted as soon as the post succeeds, before the feed is parsed. A
			// later parse error does not requeue them.
			outbox.deleteItems();
			
			// Process RSS feed from Rennevan server
			tableInfo = null;
			count = 0;
			librarySynced = false;
			db = dbHelper.getDatabase();
			// One transaction spans the whole feed. onFinished commits it; onError rolls it back.
			db.beginTransaction();
			if (mode == 2)
				schemaUpdater.updateAll(db);
			RssParser parser = new RssParser(this);
			parser.parse(http.getInputStream());
		} else {
			handleError(errCode);
		}
		// parse runs synchronously, so the listener callbacks have already finished here. The
		// callback fires on success and on failure.
		if (callback != null) {
			callback.onDone();
			callback = null;
		}
	}
	
	public void onError(String message) {
		// Ending without setTransactionSuccessful discards every row applied in this sync.
		db.endTransaction();
		db = null;
		view.setBusy(false);
		view.showStatus(message, MessageType.ERROR);
		count = 0;
		// Resetting mode skips the reload and main page steps of onFinished.
		mode = 0;
	}

	public void onChannel(Channel channel) {
		String tableName = toTableName(channel.title);
		dbHelper.markChanged(tableName);
		// onChannel fires at the channel's end, after its items. Library rows are committed at
		// once and a new transaction begins, so they persist even if later channels fail.
		if ("system_library".equals(tableName)) {
			schemaUpdater.updateAll(db);
			librarySynced = true;
			db.setTransactionSuccessful();
			db.endTransaction();
			db.beginTransaction();
		}
		// The next channel's items load their own schema.
		tableInfo = null;
	}

	public void onItem(FeedItem item) {
		if (tableInfo == null) {
			// With no title or no matching table, every item of the channel retries the lookup and
			// is skipped.
			if (item.channelTitle == null)
				return;
			String tableName = toTableName(item.channelTitle);
			tableInfo = TableSchema.loadTable(db, tableName);
			if (tableInfo == null)
				return;
		}
		String id = (String)item.fields.get("id");
		// Items without an id are ignored and not counted.
		if (id == null || id.length() == 0)
			return;
		
		if (! item.isDeleted()) {
			// Copy every table column from the item fields
			int colCount = tableInfo.columnCount();
			ContentValues values = new ContentValues(colCount);
			for (int i = 0; i < colCount; i++) {
				String colName = tableInfo.getColumnName(i);
				String colValue = (String)item.fields.get(colName);
				// Columns missing from the item are written as "", overwriting any existing value.
				if (colValue == null)
					colValue = "";
				values.put(colName, colValue);
			}
			// Replace inserts a new row or overwrites one with the same key.
			db.replace(tableInfo.name, null, values);
		} else {
			// Record has been flagged for deletion
			db.delete(tableInfo.name, "id=?", new String[] { id });
		}

		// Process changes to the core calendar table
		if (tableInfo.isCalendar && calendar != null)
			calendar.applyChange(item);
		// Deletions count too, so any change triggers a reload.
		count++;  // Count records for sync completion
	}

	/**
	 * Performs background sync with the server if enough time has passed.
	 */
	public void sync(boolean force, DoneCallback callback) {
		boolean started = false;
		if (canSync(force)) {
			// Determine when the last update occurred
			// Runs when forced, when the delay set in onFinished has passed, or when changes are
			// queued.
			boolean scheduled = nextSync < DueUtil.now();
			if (force || scheduled || ! outbox.isEmpty())
				started = start(callback);
			// Set only for a run that started, so a refused one leaves a running full sync's mode.
			if (started)
				mode = 1;
		}
		// The callback runs even when no sync starts, so callers always get onDone.
		if (! started && callback != null)
			callback.onDone(); // Call method directly
	}
	
	public void onFinished(String lastBuildDate) {
		db.setTransactionSuccessful();
		db.endTransaction();
		db = null;
		
		// Save last build date to settings
		Settings uw = AppController.getSettings();
		uw.put(TIME_STAMP_TAG, lastBuildDate);
		
		// Schedule next sync on device with fixed delay
		nextSync = DueUtil.minutesFromNow(15);
		view.showStatus(null, MessageType.PROGRESS);
		view.setBusy(false);

		// Refresh the library items if the lib has been updated
		if (librarySynced)
			AppController.getInstance().reset();
		
		// Reload form with new data items if necessary
		// Show home page after full synchronization
		if (mode == 1) {
			// A background sync reloads the current form only when rows changed.
			if (count > 0)
				AppController.getInstance().reloadCurrent();
		} else if (mode == 2) {
			AppController.getInstance().showMainPage();
		}
		
		count = 0;
		librarySynced = false;
		mode = 0;
	}
	
}
