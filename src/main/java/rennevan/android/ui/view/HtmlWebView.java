/*
 * A WebView that shows an HTML fragment inside a small fixed page, with an optional gray label
 * above the content. loadContent normalizes the fragment, wraps it in a page with inline styles
 * and loads it against a fixed base URL. loadBlankOnce loads an empty page only on its first call,
 * and setUrl loads a given URL directly.
 */
package rennevan.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;

import rennevan.android.ui.util.AppUtils;

public class HtmlWebView extends WebView {
	private boolean pageLoaded;
	 
	@SuppressLint("NewApi")
	public HtmlWebView(Context context) {
		super(context);
        // On Honeycomb or later, the background is set to white and the view uses a software
        // layer.
        if (AppUtils.isHoneycombOrLater()) {
            setBackgroundColor(Color.WHITE);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);       
	    }
	}
	
	private static String normalizeHtml(String html) {
		if (html == null) {
			html = "";
		} else if (html.indexOf("<a ") == -1) { // content without links is round-tripped through Html
			Spannable spanned = new SpannableString( Html.fromHtml(html) );
			html = Html.toHtml(spanned);
		}
		return html;
	}
	
	public void loadBlankOnce() {
		if (!pageLoaded) {
			super.loadData("", "text/html", "UTF-8");
			pageLoaded = true;
		}
	}
	
	public void loadContent(String name, String html) {
		
		// null becomes a single space before normalizeHtml is called, so its own null case is
		// never reached from here.
		if (html == null) html = " ";
		html = normalizeHtml(html);
		
        StringBuilder sb = new StringBuilder(html.length() + 100);

        sb.append("<html><head><style>");
        
        sb.append("html,body {padding:0px;margin:0px;}\r\n");
        sb.append("#label {border-bottom:1px solid #E5E5E5;color:gray;padding:10px;}\r\n");
        sb.append("#content {padding:8px;padding-bottom:50px;}\r\n");
        
	    sb.append("</style></head><body>");
	    
	    if (name != null && name.length()>0) {
	    	sb.append("<div id=label>"+name+"</div>");
	    }
	    sb.append("<div id=content>"+html+"</div>");
	    
	   	sb.append("</body></html>");
   	   
	   	// Relative URLs in the content resolve against the fixed base URL given here.
	   	super.loadDataWithBaseURL("fake://base", sb.toString(), "text/html", "UTF-8", null);
	}
	
	public void setUrl(String url) {
		if (url!=null) {
			super.loadUrl(url);
		}
	}


}
