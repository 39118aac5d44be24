/*
 * Once the background web view finishes loading the app script page, this loads the stored
 * javascript: URL so the called function already exists. It uses the stored URL, not the url
 * argument of the finished page.
 */
package rennevan.core.scripting;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs the script once the background page has loaded.
 */
class BackgroundPageClient extends WebViewClient
{
	final LoadBackgroundRunnable owner;
	private final String url;
	
	
	BackgroundPageClient(LoadBackgroundRunnable owner, String url)
	{
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		Log.d("backgroundInvoke", this.url); 
		this.owner.host.backgroundView.loadUrl(this.url);
	}
}
