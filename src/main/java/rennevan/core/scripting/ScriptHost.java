package rennevan.core.scripting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import rennevan.core.app.AppConfig;
import rennevan.core.app.AppManager;
import rennevan.core.app2.Page;
import rennevan.core.app2.UiBridge;
import rennevan.core.contact.ContactsTransfer;
import rennevan.core.database.Database;
import rennevan.core.feature.DeviceInfo;

@SuppressLint("SetJavaScriptEnabled")
public class ScriptHost 
{
	private JSApp jsApp;
	private JSChart chartApi;
	private JSHistory historyApi;
	private JSList listApi;
	private AppConfig currentApp;
	private Page currentPage;
	private ScriptInvoker listener;
	private UiBridge provider;
	public String backgroundPageText = "";
	public boolean ready;
	private JSToolbar toolbarApi;
	private JSFormat formatApi;
	private JSQuery queryApi;
	private JSSettings settingsApi;
	private JSSidebar sidebarApi;
	private JSWebView webViewApi;
	/** The web-view hosting the main div of the active page */  
	WebView webView;
	/** The web-view hosting the background page */  
	WebView backgroundView;
	
	public ScriptHost(Context context, Database database, UiBridge provider, ContactsTransfer transfer) 
	{
		this.provider = provider;
		jsApp = new JSApp(provider, transfer);		
		listApi = new JSList(this, database, provider);
		sidebarApi = new JSSidebar();
		webViewApi = new JSWebView(this);
		chartApi = new JSChart(this);
		toolbarApi = new JSToolbar(this);
		historyApi = new JSHistory();
		queryApi = new JSQuery(database);
		formatApi = new JSFormat();
		settingsApi = new JSSettings(database);

		// Create and configure main web-client
		webView = new WebView(context);
		// Both views get the same JSApp, JSQuery, JSSettings and JSHistory instances, so state in
		// them is shared between pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(webViewApi, "WebView");
		webView.addJavascriptInterface(toolbarApi, "Toolbar");
		webView.addJavascriptInterface(sidebarApi, "Sidebar");
		webView.addJavascriptInterface(jsApp, "App");
		webView.addJavascriptInterface(formatApi, "Format");
		webView.addJavascriptInterface(settingsApi, "Settings");
		webView.addJavascriptInterface(chartApi, "Chart");
		webView.addJavascriptInterface(listApi, "_List");
		webView.addJavascriptInterface(historyApi, "_History");
		webView.addJavascriptInterface(queryApi, "_Query");
		webView.setWebChromeClient(new ConsoleChromeClient(this));
		
		// Create and configure background page
		backgroundView = new WebView(context);
		backgroundView.getSettings().setJavaScriptEnabled(true);
		backgroundView.addJavascriptInterface(jsApp, "App");
		backgroundView.addJavascriptInterface(queryApi, "_Query");
		backgroundView.addJavascriptInterface(settingsApi, "Settings");
		backgroundView.addJavascriptInterface(historyApi, "_History");
		backgroundView.setWebChromeClient(new ConsoleChromeClient(this));
	}
	
	static boolean isNullOrUndefined(String value)
	{
		// Catches JavaScript null or undefined after they have been turned into text by the
		// bridge.
		return "null".equals(value) || "undefined".equals(value);
	}

	public void resetModels()
	{
		// Clearing currentApp forces the next backgroundInvoke to reload the app script.
		currentApp = null;
		toolbarApi.resetModel();
		listApi.resetModel();
		webViewApi.resetModel();
		chartApi.resetModel();
	}
	
	/** Adds script to main page and calls onload() */
	public void loadPage(String script, Page pagePendingRun)
	{
		// The cast assumes the provider context is an Activity; runOnUiThread needs one.
		Activity activity = (Activity)this.provider.getContext();
		if (activity != null)
		{
			// Add all functions from script to page and call onload() if it exists
			activity.runOnUiThread(new LoadPageRunnable(this, script, pagePendingRun));
		}
	}

	public void invokeScript(Page currentPage)
	{
		Activity activity = (Activity)this.provider.getContext();
		if (activity != null)
		{
			// Store page arguments
			toolbarApi.model.title = currentPage.argument;
			listApi.model.scrollPosition = currentPage.index;
			listApi.model.payload = currentPage.value;
			
			// Enable normal rendering
			formatApi.printMode = false;

			// Remember current page
			this.currentPage = currentPage;
			
			// Execute script
			String script = "javascript:" + currentPage.pageName;
			// On tablets, or when the device type is 1, leftPane() is also called after the page
			// function.
			if (DeviceInfo.isTablet() || DeviceInfo.getDeviceType() == 1) 
			{
				script += ";leftPane()";
			}
			Log.d("invokeScript", script);
			activity.runOnUiThread(new LoadUrlRunnable(this, script));
		}
	}

	/** Sets the listener that receives script results */
	public void setListener(ScriptInvoker listener) 
	{
		this.listener = listener;
	}
	
	public void setReady(boolean flag)
	{
		this.ready = flag;
	}

	/** Fire app scripting event for given javascript invocation */
	void notifyToolbarResult()
	{
		// After each result the models are replaced, so the listener must not expect them to
		// change later.
		listener.invoke(currentPage, toolbarApi.model, listApi.model, null, null);
		toolbarApi.resetModel();
		listApi.resetModel();
		// Only the reference is dropped; a toast already on screen is not cancelled.
		JSApp.toast = null;
	}
	

	/** 
	 * Loads javascript to background page and executes it there
	 */
	public void backgroundInvoke(String url)
	{
		// Return if not trigger-script
		if (url == null || url.length() == 0) return;
		
		// Get name of script and parameters
		Page page = new Page(null, url, null);
		
		// Return if not local invocation
		if ("".equals(page.module) || page.module == null) return;
	
		// Check if missing app is loaded to background thread
		boolean missingApp = (currentApp == null || !currentApp.appId.equals(page.module));
		// Only a change of module reloads the background page; calls into the same app reuse the
		// scripts already loaded.
		if (missingApp)
		{
			// Store currently active app in memory
			currentApp = AppManager.getLocalApp(page.module);
			if (currentApp == null)
			{
				// Error: background app does not exist
				Log.e("backgroundInvoke", "Error: cannot load local app: " + page.module);
				return;
			}
		}
		
		// Create runnable that executes script
		Runnable runnable;
		if (missingApp)
		{
			// Load the app javascript first, then run the script
			String js = currentApp.script;
			String script = "javascript:" + page.pageName;
			// Loading is asynchronous, so the call is deferred until onPageFinished.
			runnable = new LoadBackgroundRunnable(this, js, script);
		}
		else
		{
			// Javascript already loaded, only run the script
			String script = "javascript:" + page.pageName;
			runnable = new RunBackgroundRunnable(this, script);
		}
		
		// Load javascript and invoke script in background page
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void setCurrentPage(Page page)
	{
		this.currentPage = page;
	}

	void notifyWebViewResult()
	{
		listener.invoke(currentPage, toolbarApi.model, null, webViewApi.model, null);
		toolbarApi.resetModel();
		webViewApi.resetModel();
		JSApp.toast = null;
	}

	void notifyChartResult()
	{
		listener.invoke(currentPage, toolbarApi.model, null, null, chartApi.model);
		toolbarApi.resetModel();
		chartApi.resetModel();
		JSApp.toast = null;
	}

	Page getCurrentPage()
	{
		return this.currentPage;
	}

	Context getContext()
	{
		return this.provider.getContext();
	}
}
