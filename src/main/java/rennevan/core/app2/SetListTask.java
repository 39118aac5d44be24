/*
 * Runnable that UiBridge.showList posts to the UI thread. When it runs with an activity attached
 * and non-null content, it replaces the displayed list with the captured items.
 */
package rennevan.core.app2;

import java.util.ArrayList;

import rennevan.core.forms.HostCallbacks;

class SetListTask implements Runnable {
	private final ArrayList list;
	final UiBridge owner;

	SetListTask(UiBridge owner, ArrayList items) {
	  this.owner = owner;
		this.list = items;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	HostCallbacks response = owner.activity.getContent();
    	if (response != null)
    		response.showList(list);
    }
  }
}
