/*
 * Runnable posted by UiBridge.setBusy. It forwards the busy flag to the activity content on the UI
 * thread, if an activity is attached.
 */
package rennevan.core.app2;

class SetBoolTask implements Runnable {
	private final boolean value;
	final UiBridge owner;

	SetBoolTask(UiBridge owner, boolean value) {
	  this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	owner.activity.getContent().setBusy(value);	    	
    }
  }
}
