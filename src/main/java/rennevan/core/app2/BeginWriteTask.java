/*
 * Runnable that lets NfcTagWriter.startWrite run beginWrite on the UI thread. It is skipped when
 * the captured activity is null.
 */
package rennevan.core.app2;

import Evsavan.main.MainActivity;

class BeginWriteTask implements Runnable {

	private final String payload;
	private final MainActivity activity;
	final NfcTagWriter owner;

	BeginWriteTask(NfcTagWriter owner, MainActivity activity, String payload) {
	  this.owner = owner;
		this.activity = activity;
		this.payload = payload;
	}

	@Override
	public void run() {
    if (activity != null) {
    	owner.beginWrite(payload);	    	
    }
  }
}
