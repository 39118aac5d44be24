/*
 * Runnable posted by UiBridge.launchIntent that starts the captured intent from the activity on
 * the UI thread.
 */
package rennevan.core.app2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

class StartActivityTask implements Runnable {
	private final Intent intent;
	final UiBridge owner;

	StartActivityTask(UiBridge owner, Intent intent){
	  this.owner = owner;
		this.intent = intent;
	}

	@Override
	public void run() {
    if (owner.activity != null) {

      try
      {
        owner.activity.startActivity(this.intent);
      }catch (ActivityNotFoundException e){
      	
        // With no app able to handle the intent, the user gets a long toast instead of a crash.
        // Any other exception is swallowed.
        Toast.makeText(owner.activity, "No handler for this type of file.",
            Toast.LENGTH_LONG).show();
      }
      catch (Exception e){
      	// nothing
      }

    }
  }
}
