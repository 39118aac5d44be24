package rennevan.core.feature;

/**
 * Runs doInBackground on a background thread, one run at a time.
 */
public abstract class BackgroundTask {
	private boolean running;

	public abstract void doInBackground(Object data);

	/** Returns false, and starts nothing, while a run is in progress. */
	public synchronized boolean start(final Object data) {
		if (running)
			return false;
		// Set under the lock before the thread starts, so a second start returns false at once.
		running = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					doInBackground(data);
				} finally {
					synchronized (BackgroundTask.this) {
						running = false;
					}
				}
			}
		}).start();
		return true;
	}
}
