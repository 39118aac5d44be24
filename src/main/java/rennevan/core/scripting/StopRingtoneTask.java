package rennevan.core.scripting;

import android.media.Ringtone;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stops the ringtone if it is still playing and cancels its timer.
 */
class StopRingtoneTask extends TimerTask
{
	final JSApp app;
	private final Ringtone ringtone;
	private final Timer timer;

	StopRingtoneTask(JSApp app, Ringtone ringtone, Timer timer)
	{
		this.app = app;
		this.ringtone = ringtone;
		this.timer = timer;
	}

	@Override
	public void run()
	{
		// The ringtone may already have stopped by itself; stop is called only if it is still
		// playing.
		if (ringtone != null && ringtone.isPlaying()) 
		{
			ringtone.stop();
		}
		// Cancels the whole timer, so this task is its last run.
		timer.cancel();
	}
}
