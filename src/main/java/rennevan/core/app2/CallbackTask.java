/*
 * Runnable that UiBridge.showStatus posts to the UI thread. If an activity is still attached when
 * it runs, it shows the captured message with its type on the activity's content.
 */
package rennevan.core.app2;

import rennevan.core.forms.MessageType;

class CallbackTask implements Runnable {
	private final String message;
	private final MessageType type;
	final UiBridge owner;

	CallbackTask(UiBridge owner, String message, MessageType type) {
	  this.owner = owner;
		this.message = message;
		this.type = type;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	owner.activity.getContent().showStatus(message, type);	    	
    }
  }
}
