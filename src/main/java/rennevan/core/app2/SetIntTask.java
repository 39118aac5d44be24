/*
 * Runnable posted by UiBridge.showTab. It selects the captured tab index on the activity content
 * on the UI thread, if an activity is attached.
 */
package rennevan.core.app2;

class SetIntTask implements Runnable {
	private final int value;
	final UiBridge owner;

	SetIntTask(UiBridge owner, int value) {
	  this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	owner.activity.getContent().showTab(this.value);	    	
    }
  }
}
