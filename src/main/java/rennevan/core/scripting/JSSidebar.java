/*
 * Lets scripts add counter fields to, or empty, the static ScreenConfig.registry. Because it is
 * static, the list is shared by all callers and keeps its entries until clear() runs.
 */
package rennevan.core.scripting;

import android.webkit.JavascriptInterface;

import rennevan.core.forms.FormField;
import rennevan.core.forms.ScreenConfig;

/** Accessible in javascript as e.g. Sidebar.addItem(name, itemType, label) */
class JSSidebar 
{
	
	@JavascriptInterface
	public void addItem(String name, String itemType, String label)
	{
		FormField control = FormField.createCounter(name, itemType, label, null);
		ScreenConfig.registry.add(control);
	}

	@JavascriptInterface
	public void clear()
	{
		ScreenConfig.registry.clear();
	}

}
