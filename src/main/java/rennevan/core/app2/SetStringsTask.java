/*
 * Runnable posted by UiBridge.showDialog. It opens a dialog with the captured title, text and tag
 * on the activity content on the UI thread, if an activity is still attached.
 */
package rennevan.core.app2;

class SetStringsTask implements Runnable {
	private final String title;
	private final String text;
	private final String tag;
	final UiBridge owner;

	SetStringsTask(UiBridge owner, String title, String text, String tag) {
	  this.owner = owner;
		this.title = title;
		this.text = text;
		this.tag = tag;
	}

	@Override
	public void run() {
    if (owner.activity != null) {
    	owner.activity.getContent().showDialog(title, text, tag);	    	
    }
  }
}
