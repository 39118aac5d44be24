/*
 * Detects whether the device is lying still, using the accelerometer. start registers this
 * listener at game rate. Each reading is compared with the last reading that counted as motion,
 * and the static still flag and stillSince time change only when the state flips. stop unregisters
 * the listener and resets that state; start with period 0 does the same. The static accessors
 * expose the state to other code.
 */
package rennevan.core.app2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

import rennevan.core.util.DateFormatter;
import rennevan.core.feature.DueUtil;

public class MotionEngine implements SensorEventListener {
private SensorManager sensorManager;
private Sensor sensor;
private Context context;
private boolean registered;
private float lastX;
private float lastY;
private float lastZ;
/**
 * Static, so the state is shared across instances and readable without one.
 */
public static boolean still;
public static long stillSince;

	public MotionEngine(Context context) {
		this.context = context;
	}
	
  public static String stateLabel() {
  	return still ? "still" : "";
  }
  
  public static String stillDuration() {
  	return still ? DateFormatter.formatTime(stillSince) : "";
  }
  
  public static void resetStillTime() {
  	stillSince = DueUtil.now();
  }
	  
	/**
	 * stillSince is -1 here but 0 after motion in onSensorChanged; both values accompany still
	 * being false.
	 */
	private void resetBaseline() {
    lastX = 0;
    lastY = 0;
    lastZ = 0;
    still = false;
    stillSince = -1;
	}
	
  public void stop() {
  	try {
		if (registered && sensorManager != null) {
      sensorManager.unregisterListener(this);
      sensorManager = null;
      registered = false;
      
      resetBaseline();
      
      Log.d("MotionEngine2", "Stop");
		}
  	} catch (Exception e) {}
	}

  public void start(int period) {
  	if (period == 0)
  		stop();
  	else {
  	// Calls while already registered are ignored. The period value never sets the sensor rate; it
  	// only decides between start and stop.
  	if (! registered) {
  		// init
  		resetBaseline();
  		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
  		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
  		if (sensors.size() > 0) {
  			sensor = sensors.get(0);
  		} else {
  			// Without an accelerometer nothing is registered, and registered stays false.
  			return;
  		}
  		
		  registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		  Log.d("MotionEngine2", "Start");
  	}
  	}
  }
  
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
  @Override
  public void onSensorChanged(SensorEvent event) {
  	
  	// Determine motion
  	boolean motion = Math.abs(event.values[0] - lastX) > 0.5f || Math.abs(event.values[1] - lastY) > 0.5f || Math.abs(event.values[2] - lastZ) > 0.5f;
  	
  	if (motion) {
	    lastX = event.values[0];
      lastY = event.values[1];
      lastZ = event.values[2];
    	if (still) {
    		// the motion changed state
			  still = false;
			  stillSince = 0;
    	}
  	} else {
  		// Stillness is declared on the first reading within the threshold, with no minimum
  		// duration.
  		if (! still) {
  			// the stillness changed state
  			still = true;
  			stillSince = DueUtil.now();
  			Log.d("MotionEngine2", "Motion : Still");
  		}
  	}

  }
  
}
