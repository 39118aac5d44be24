/*
 * Loads an app's script into the background web view and queues a javascript: URL to run once that
 * load finishes.
 */
package rennevan.core.scripting;

class LoadBackgroundRunnable implements Runnable
{
	final ScriptHost host;
	private final String script;
	private final String url;
	
	
	LoadBackgroundRunnable(ScriptHost host, String script, String url)
	{
		this.host = host;
		this.script = script;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		// The client is installed before the load starts, so its page-finished callback fires for
		// this page.
		this.host.backgroundView.setWebViewClient(new BackgroundPageClient(this, url));
		
    	// Wrap javascript in HTML and load page to be served to webview
    	String html = "<script>" + script + "</script>";
    	this.host.backgroundView.loadDataWithBaseURL("max://rennevan.background", html, "text/html", "UTF-8", null);
	}
}
