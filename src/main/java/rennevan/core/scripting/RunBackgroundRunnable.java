/*
 * Runs a javascript: URL in the background web view when that view already holds the app's script.
 */
package rennevan.core.scripting;

import android.util.Log;

class RunBackgroundRunnable implements Runnable
{
	final ScriptHost host;
	private final String url;
	
	
	RunBackgroundRunnable(ScriptHost host, String url)
	{
		this.host = host;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		Log.d("backgroundInvoke", this.url); 
		this.host.backgroundView.loadUrl(this.url);
	}
}
