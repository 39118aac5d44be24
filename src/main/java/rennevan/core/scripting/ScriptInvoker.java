/*
 * Receives script results; each ScriptHost notify method fills one of list, target or chart and
 * passes null for the other two.
 */
package rennevan.core.scripting;

import rennevan.core.app2.Page;
import rennevan.core.forms.ChartConfig;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.forms.Target;

public interface ScriptInvoker 
{
	void invoke(Page page, ScreenConfig config, ItemList list, Target target, ChartConfig chart);
}
