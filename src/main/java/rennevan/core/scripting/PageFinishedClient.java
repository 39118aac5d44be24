package rennevan.core.scripting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import rennevan.core.app2.Page;

/**
 * Invokes the page script once the main page has loaded.
 */
class PageFinishedClient extends WebViewClient
{
	final LoadPageRunnable owner;
	private final Page page;
	
	
	PageFinishedClient(LoadPageRunnable owner, Page page)
	{
		this.owner = owner;
		this.page = page;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		// Fires on every page finish, so the page script runs once per load.
		this.owner.host.invokeScript(page);
	}
}
