package rennevan.core.app;

import Evsavan.sony.R;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import rennevan.core.app2.AppController;
import rennevan.core.app2.Page;
import rennevan.core.app2.ServerUrls;
import rennevan.core.database.Database;
import rennevan.core.database.TableSchema;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.feature.DueUtil;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.MessageType;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.icons.IconRegistry;
import rennevan.core.net.FileCache;
import rennevan.core.net.FileUtils;
import rennevan.core.net.HttpConnection;

/**
 * Installs, updates and opens script-based apps, and reads the installed libraries from the
 * database.
 */
public class AppManager  {
	
	private String includeScript; 
	private String language;
	private AppReadyListener listener;
	private HostCallbacks callbacks;
	private Database dbHelper;
	
	public AppManager(HostCallbacks callBacks) {
		this.callbacks = callBacks;
		language = DeviceInfo.getLanguage();
	}
	
	//offsets an index past the lines of include.js
	public static int adjustIndex(int index) {
		//dont count empty as well
		int offset =  FileUtils.countLines("include.js") + 1; 
		return index - offset;
	}
	
	//gets app config for client side app from internal storage
	//if file not found just return null
	public static AppConfig getLocalApp(String appName) {
		
		AppConfig config = null;
		String filename = localFileName(appName);
		String configString = FileUtils.readString(filename);
		if (configString != null) {
			AppConfig parsed = AppConfig.parse(configString);
			// An unparsable local file is deleted, so the next load reinstalls from assets or the
			// server.
			if (parsed == null) {
				Log.e("getLocalApp", "app filename is invalid: deleting" + appName);
				FileUtils.deleteFile(filename);
			}
			else config = parsed;
		}
		return config;
	}
	
	//install a client side app script, return the config
	private AppConfig installApp(String appName, String script, SQLiteDatabase db) {
		// Expansion runs before include.js is prepended, so include.js is never expanded.
		// include.js is read once per manager and reused.
		script = TemplateEscaper.expand(script); 
		if (includeScript == null) includeScript = FileUtils.readAsset("include.js");
		script = includeScript + "\r\n" + script;
		//write it to internal storage
		FileUtils.writeString(localFileName(appName), script);
		//parse to AppConfig
		AppConfig config = AppConfig.parse(script);
		
		// Tables are created or upgraded only for a script that parsed.
		if (config != null)
		{
			//update database tables
			Iterator i = config.tables.iterator();
			TableSchema table;
			while (i.hasNext()) {
				table = (TableSchema) i.next();
				dbHelper.createOrUpgradeTable(db, table);
			}
		}
		else Log.e("installApp", "error while parsing App:" + appName);
		return config;
	}
	
	//install a client side app from assets the first time, else (or if there is none) download it
	private AppConfig downloadApp(String appName, HttpConnection con, SQLiteDatabase db) {
		appName = appName.toLowerCase();
		// With no local copy, assets are tried first. With a local copy, or with no asset, the
		// script is fetched from the server.
		AppConfig config = getLocalApp(appName) == null ? loadOrDownload(appName, db) : null;
		if (config == null) {
			int code = con.get(ServerUrls.getMaxUrl() + "/" + ServerUrls.toServerName(appName) + "?alt=mobile&lang=" + this.language);
			if (code == HttpURLConnection.HTTP_OK) {
				String script = con.getResponseText();
				if (script != null && script.length() > 0) return installApp(appName, script, db);
			}
			Log.e("downloadApp", "error while downloading app:" + appName);
		}
		return config;
	}

	public void clearCache() {
		FileUtils.deleteFilesEndingWith(".js");
		FileCache.clearCache();
	}
	
	private boolean isUpToDate(LibraryInfo library) {
		AppConfig config = getLocalApp(library.name);
		// Up to date only if a parsable local copy exists and its version string matches the
		// database's version exactly.
		return config != null && library.version.equals(config.version);
	}
	
	private static String localFileName(String appName) {
		return appName.toLowerCase() + ".js";
	}

	private AppConfig loadOrDownload(String appName, SQLiteDatabase db) {
		// get path to JS config file first in assets
		AppConfig config = null;
		appName = appName.toLowerCase();
		String filename = localFileName(appName);
		//try to read from internal asset file
		String script = FileUtils.readAsset(filename);
		if (script != null) {
			//app localization
			String translation = FileUtils.readAssetForLocale(appName, language);
			if (translation != null) script += "\r\n" + translation; 
			config = installApp(appName, script, db);
		}
		return config;
	}
	
	public void updateAll(SQLiteDatabase db) {
		ArrayList libs = loadLibraries(db);
		HttpConnection httpCon = null;
		Iterator i = libs.iterator();
		LibraryInfo library;
		while (i.hasNext()) {
			library = (LibraryInfo) i.next();
			if (!isUpToDate(library)) {
				Log.d("updateAllApps", "Application is not locally uptodate, downloading it:" + library.name);
				// The connection is created only when some library needs downloading, then reused
				// for all of them.
				if (httpCon == null) {
					httpCon = new HttpConnection();
					httpCon.forceHttps = AppController.getSettings().isSecure();
					httpCon.authToken = AppController.getSettings().get("token");
				}
				callbacks.showStatus(IconRegistry.getString(R.string.Installing) + " "
																+ library.title, MessageType.PROGRESS);
				downloadApp(library.name, httpCon, db);
			}
		}
		// Shown even when nothing was downloaded.
		callbacks.showStatus("Syncing....", MessageType.PROGRESS);
	}
	
	//set the listener for app being ready events
	public void setListener(AppReadyListener listener) {
		this.listener = listener;
	}
	
	//set the database that supplies the schema
	public void setDbHelper(Database dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	//open the app
	public void openApp(Page page) {
		SQLiteDatabase db = this.dbHelper.getDatabase();
		//check if the app is not expired
		LibraryInfo currentLibrary = LibraryInfo.load(page.module, db);
		if (currentLibrary != null && currentLibrary.expired) {
			callbacks.showStatus(IconRegistry.getString(R.string.LicenseExpired) , MessageType.ERROR);
			return;
		}
		//look for local file or write from assets
		AppConfig config = getLocalApp(currentLibrary.name);
		//get the app initially
		if (config == null) config = loadOrDownload(currentLibrary.name, this.dbHelper.getDatabase());
		// The listener must be set before openApp is called with a loadable app.
		if (config != null) this.listener.onAppReady(config, page);
		else {
			Log.e("loadApp", "app filename not found locally: " + currentLibrary.name + " starting sync");
			dbHelper.flush();
		}
	}
	
	//check if an app name is one of the installed libraries
	public boolean hasApp(String appName, SQLiteDatabase db) {
		
		if (appName == null || appName.length() == 0) return false;
		//lets compare in lower case
		appName = appName.toLowerCase();
		ArrayList libraries = loadLibraries(dbHelper.getDatabase());
		Iterator i = libraries.iterator();
		while (i.hasNext())	if (((LibraryInfo) i.next()).name.toLowerCase().equals(appName)) return true;
		return false;
	}

	public ArrayList loadLibraries(SQLiteDatabase db) {
		
		ArrayList results = new ArrayList();
		LibraryInfo tasksLibrary = null, library;
		
		// Rows come sorted by title. The later sort is stable, so libraries with equal index, such
		// as all unknown ones, stay in title order.
		Cursor c = db.query("system_library", new String[]{"id", "version", "expired", "title"}, null, null, null, null, "title");
		if (c.moveToFirst())
			do {
				library = new LibraryInfo(ServerUrls.toClientName(c.getString(0)));
				library.version = c.getString(1);
				library.expired = c.getInt(2) == 1;
				library.title = c.getString(3);
				results.add(library);
				//annotate the task library
				if (library.name.equals("tasks")) tasksLibrary = library;
			} while (c.moveToNext());
		
		c.close();
		
		//add tasks badge
		if (tasksLibrary != null) {
			
			int totalTasks = countTasks();
			// The badge is set only when a tasks library exists and at least one task is counted.
			// Zero leaves it null.
			if (totalTasks > 0) tasksLibrary.badge = DateUtil.formatCount(totalTasks);
		}
		
		//sort results
		Collections.sort(results, new LibraryComparator());
		return results;
	}
	
	//counts the overdue open tasks of the current user
	private int countTasks() {
		String username = AppController.getSettings().get("username");
		int count = 0;
		// Without a username the count is 0 and the database is not queried.
		if (username == null) return count;
		
		// Open tasks with a due date of at least 100 and before today. Single quotes in the
		// username are doubled so it stays one SQL literal, e.g. o'neil becomes o''neil.
		String where = "status=0 AND duedate>=100 AND duedate<" + DueUtil.today() + " AND owner" + " CONTAINS '" + username.replace("'", "''") + "'";
		count = dbHelper.count("Tasks.tasks", where);
		return count;
	}

	//return true if there are libraries defined or any data in tasks
	public boolean hasLocalData() {
		return ScreenConfig.registry.size() > 0 || dbHelper.isChanged("system_library") || dbHelper.isChanged("tasks_tasks");
	}
	
	/**
	 * Priority: stored start app if installed, then the settings value (not checked against
	 * libraries), then DEFAULT_APP if installed, else the first library in sort order. With no
	 * libraries, DEFAULT_APP.
	 */
	public String getStartApp()
	{
		String lib;
		Iterator<LibraryInfo> i;
		
		lib = dbHelper.getSetting("startapp");
		//return the stored start app if it is installed
		if (lib != null && hasApp(lib, dbHelper.getDatabase())) return lib;
		
		lib = AppController.getSettings().get("startapp");
		if (lib != null) return lib;
		//otherwise prefer the default app, else the first library
		ArrayList<LibraryInfo> libraries = loadLibraries(dbHelper.getDatabase());

		if (libraries.size() > 0)
		{
			lib = libraries.get(0).name;
			i = libraries.iterator();
			while (i.hasNext()) if (i.next().name.toLowerCase().equals(AppController.DEFAULT_APP.toLowerCase())) lib = AppController.DEFAULT_APP;
		}
		else lib = AppController.DEFAULT_APP;
		return lib;
	}
}
