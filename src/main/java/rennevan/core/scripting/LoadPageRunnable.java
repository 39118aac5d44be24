/*
 * On the UI thread, loads a page script into the main web view, calls onload() if the script
 * defines it, and runs the page's function once loading finishes.
 */
package rennevan.core.scripting;

import rennevan.core.app2.Page;

class LoadPageRunnable implements Runnable
{
	final ScriptHost host;
	private final String script;
	private final Page page;
	
	
	LoadPageRunnable(ScriptHost host, String script, Page page)
	{
		this.host = host;
		this.script = script;
		this.page = page;
	}
	
	@Override
	public void run()
	{
		this.host.webView.setWebViewClient(new PageFinishedClient(this, this.page));

		// Wrap script in HTML and call onload() if it exists
		String html = "<script>" + script + "\r\nif (typeof(onload) === 'function') onload()</script>";
		// ConsoleChromeClient splits this text to quote error lines.
		this.host.backgroundPageText = html;
		this.host.webView.loadDataWithBaseURL("max://rennevan", html, "text/html", "UTF-8", null);
	}
}
