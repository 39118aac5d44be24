/*
 * Lets page scripts move through the app's page stack, and each call delegates to the
 * AppController singleton.
 */
package rennevan.core.scripting;

import android.webkit.JavascriptInterface;

import Evsavan.main.MainActivity;
import rennevan.core.app2.AppController;
import rennevan.core.app2.Page;

class JSHistory {
	
	@JavascriptInterface
	public void add (String path) {
		AppController.getInstance().pushPage(path);
	}
	
	@JavascriptInterface
	public void back() {
		AppController.getInstance().goBackIfPossible();
	}
	
	@JavascriptInterface
	public String get() {
		Page page = AppController.getInstance().getCurrentPage();
		// Gives "module.pageName", or "" when there is no current page.
		return page != null ? page.module + "." + page.pageName : "";
	}
	
	@JavascriptInterface
	public void next() {
		// Passes null, the same argument that previous passes.
		AppController.getInstance().openNext(null);
	}
	
	@JavascriptInterface
	public void previous() {
		AppController.getInstance().openPrevious(null);
	}
	
	@JavascriptInterface
	public void reload(String baseUrl) {
		MainActivity ctx = (MainActivity) AppController.getInstance().getContext();
		if (ctx != null) {
			// The scroll offset is recorded in the controller before updatePage runs, and only
			// when an activity is present.
			int scrollPos = ctx.getContentScrollOffset();
			AppController.getInstance().setPosition(scrollPos);
		}
		// A null or undefined base URL becomes a real null before it reaches updatePage.
		if (ScriptHost.isNullOrUndefined(baseUrl)) baseUrl = null;
		AppController.getInstance().updatePage(baseUrl);
	}
	
	@JavascriptInterface
	public void remove (int numPages) {
		AppController.getInstance().popPages(numPages);
	}
	
	@JavascriptInterface
	public void replace (String path) {
		AppController.getInstance().replaceCurrentPage(path);
	}	
}
