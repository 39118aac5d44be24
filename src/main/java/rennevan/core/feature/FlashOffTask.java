package rennevan.core.feature;

import java.util.Timer;
import java.util.TimerTask;

/** Turn flash off and cancel the timer that's counting down towards performing that
    action. **/
class FlashOffTask extends TimerTask{
	private final Timer timer;

	FlashOffTask(Timer timer) {
		super();
		this.timer= timer;
	}

	@Override
	public void run() {
		DeviceInfo.setFlashlight(false); 
		// Each timer runs only this task, so cancelling it ends the timer's background thread once
		// the light is off.
		timer.cancel();
	}
}
