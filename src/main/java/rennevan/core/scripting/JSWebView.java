/*
 * Each show call fills the Target with a short code, an optional URL and the content, then
 * notifies the host at once. The host passes the Target to its listener and replaces it with a
 * fresh one.
 */
package rennevan.core.scripting;

import android.webkit.JavascriptInterface;

import rennevan.core.forms.Target;

/** Accessible in javascript as e.g. WebView.showHtml('<h1>Hello World</h1>') */
class JSWebView 
{
	public Target model;
	private ScriptHost host;
	
	
	public JSWebView(ScriptHost host) 
	{
		this.host = host;
		resetModel();
	}
	
	public void resetModel() 
	{
		model = new Target();
	}

	/** Show URL in webview */
	@JavascriptInterface
	public void show(String url) 
	{
		model.setTarget((short) 1, null, url);
		host.notifyWebViewResult();
	}

	@JavascriptInterface
	public void showHtml(String html) 
	{
		showHtml(html, null);
	}

	@JavascriptInterface
	public void showHtml(String html, String url) 
	{
		// showHtml(html) passes a null url in the second slot.
		model.setTarget((short) 0, url, html);
		host.notifyWebViewResult();
	}

	/** Show image in webview */
	@JavascriptInterface
	public void showImage(String url) 
	{
		model.setTarget((short) 2, null, url);
		host.notifyWebViewResult();
	}	
}
