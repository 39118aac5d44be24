/*
 * Collects a screen's toolbar settings from script calls into a ScreenConfig: title, style, help
 * text, buttons and tabs. ScriptHost passes this model to its listener with each result and then
 * calls resetModel(), so each result starts from an empty config.
 */
package rennevan.core.scripting;

import android.webkit.JavascriptInterface;

import rennevan.core.app2.Page;
import rennevan.core.forms.ActionRecord;
import rennevan.core.forms.ScreenConfig;

/** Accessible in javascript as e.g. Toolbar.setTitle(title) */
class JSToolbar 
{
	public ScreenConfig model;
	private ScriptHost host;
	
	public JSToolbar(ScriptHost host)
	{
		this.host = host;
		resetModel();
	}
	
	@JavascriptInterface
	public void addButton(String label)
	{
		// The overloads pad a missing page and script with null before building the ActionRecord.
		addButton(label, null, null);
	}

	@JavascriptInterface
	public void addButton(String label, String page)
	{
		addButton(label, page, null);
	}

	@JavascriptInterface
	public void addButton(String label, String page, String script)
	{
		ActionRecord action = new ActionRecord(label, page, script);
		model.actions.add(action);
	}

	@JavascriptInterface
	public void addTab(String label)
	{
		addTab(label, null, null);
	}

	@JavascriptInterface
	public void addTab(String label, String page)
	{
		addTab(label, page, null);
	}

	@JavascriptInterface
	public void addTab(String label, String page, String script)
	{
		// Set url to null if target page is current (prevents self referencing links)
		Page currentPage = host.getCurrentPage();
		// With current page "home", addTab("Home", "home") stores a null page while addTab("List",
		// "list") keeps "list"; a null page stays null because equals(null) is false.
		if (currentPage != null && currentPage.pageName.equals(page))
		{
			page = null;
		}
		
		ActionRecord action = new ActionRecord(label, page, script);
		model.tabs.add(action);
	}

	@JavascriptInterface
	public void register(String text, String key)
	{
		// register() sets the help text and parent key together; a later call overwrites both.
		model.helpText = text;
		model.parentKey = key;
	}
	void resetModel()
	{
		model = new ScreenConfig();
	}

	@JavascriptInterface
	public void setNextPrevious(String previousPage, String nextPage)
	{
		model.url = previousPage;
		model.layout = nextPage;
	}

	@JavascriptInterface
	public void setSearch(String title, String iconName, String searchHint)
	{
		model.title = title;
		model.iconName = searchHint;
		model.subtitle = iconName;
		model.searchable = false;
	}

	@JavascriptInterface
	public void setStyle(String style)
	{
		model.parseFeatures(style);
	}

	@JavascriptInterface
	public void setTitle(String title)
	{
		model.title = title;
	}
}
