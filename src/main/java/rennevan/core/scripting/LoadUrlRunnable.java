/*
 * Loads one URL, such as invokeScript's javascript: call, into the host's main web view.
 */
package rennevan.core.scripting;

class LoadUrlRunnable implements Runnable
{
	final ScriptHost host;
	private final String url;
	
	
	LoadUrlRunnable(ScriptHost host, String url)
	{
		this.host = host;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		this.host.webView.loadUrl(url);
	}
}
