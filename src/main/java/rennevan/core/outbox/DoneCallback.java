package rennevan.core.outbox;

/**
 * Callback for notifying caller when async operation completes.
 */
public interface DoneCallback {
	
	/** Called when operation completes. */
	public void onDone();
	
}
