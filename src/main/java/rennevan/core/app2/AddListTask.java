/*
 * Runnable that UiBridge.showItems posts to the UI thread. When it runs with an activity attached
 * and non-null content, it hands the captured item list to showItems.
 */
package rennevan.core.app2;

import java.util.ArrayList;

import rennevan.core.forms.HostCallbacks;

class AddListTask implements Runnable {
	private final ArrayList items;
	final UiBridge owner;

	AddListTask(UiBridge owner, ArrayList items) {
	  this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	HostCallbacks response = owner.activity.getContent();
    	if (response != null)
    		response.showItems(this.items);
    }
  }
}
