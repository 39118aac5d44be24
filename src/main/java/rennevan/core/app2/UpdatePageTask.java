/*
 * Runnable posted by UiBridge.showScreen. On the UI thread it passes the screen config, items,
 * target and chart captured at post time to the activity content's showScreen. It does nothing if
 * no activity is attached when it runs.
 */
package rennevan.core.app2;

import rennevan.core.forms.ChartConfig;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.forms.Target;

class UpdatePageTask implements Runnable {
	private final ScreenConfig pageInfo;
	private final ItemList data;
	private final Target target;
	private final ChartConfig chart;
	final UiBridge owner;

	UpdatePageTask(UiBridge owner, ScreenConfig pageInfo, ItemList data, Target target, ChartConfig chart) {
	  this.owner = owner;
		this.pageInfo = pageInfo;
		this.data = data;
		this.target = target;
		this.chart = chart;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	owner.activity.getContent().showScreen(this.pageInfo, this.data, this.target, this.chart);	    	
    }
  }
}
