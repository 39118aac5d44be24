/*
 * Checks that setting motion.period registers the engine returned by
 * AppController.getMotionEngine() as an accelerometer listener. Readings sent through the shadow
 * SensorManager then decide the motion and motion.date settings. A period of 0 unregisters the
 * listener, and a period set while no accelerometer exists starts nothing. A further nonzero
 * period keeps the single listener and the state it has reached.
 */
package rennevan.core.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import Evsavan.test.Harness;
import rennevan.core.util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class MotionEngineTest {

    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void start() throws Exception {
        Harness.launch();
        sensors = Harness.app().getSystemService(SensorManager.class);
        // The sensor is only created here; each test adds it to the manager when it wants the
        // device to have one.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    }

    private void shake(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z }).build());
    }

    private static String get(String key) throws Exception {
        return (String) Harness.call("Settings", "get", key);
    }

    @Test
    public void motionPeriodStartsTheDetectorAndSettingsReportStillOrMoving() throws Exception {
        shadowOf(sensors).addSensor(accelerometer);
        Harness.call("Settings", "set", "motion.period", "60");
        assertTrue(shadowOf(sensors).hasListener(AppController.getMotionEngine(), accelerometer));

        // A first reading of 9.8 along z leaves motion empty. A following reading close to it sets
        // still and stamps the current time, and a jump of 2 along x clears both values.
        shake(0, 0, 9.8f);
        assertEquals("", get("motion"));
        String since = DateFormatter.formatTime(System.currentTimeMillis());
        shake(0.3f, 0, 9.6f);
        assertEquals("still", get("motion"));
        assertEquals(since, get("motion.date"));
        shake(2, 0, 9.8f);
        assertEquals("", get("motion"));
        assertEquals("", get("motion.date"));

        Harness.call("Settings", "set", "motion.period", "0");
        assertFalse(shadowOf(sensors).hasListener(AppController.getMotionEngine()));
    }

    @Test
    public void detectorStartsOnlyOnceAndOnlyWithAnAccelerometer() throws Exception {
        Harness.call("Settings", "set", "motion.period", "60");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals("", get("motion"));

        shadowOf(sensors).addSensor(accelerometer);
        Harness.call("Settings", "set", "motion.period", "60");
        // In this test an all-zero first reading is reported still at once, unlike the first
        // test's opening reading of 9.8 along z.
        shake(0, 0, 0);
        assertEquals("still", get("motion"));
        Harness.call("Settings", "set", "motion.period", "30");
        assertEquals("still", get("motion"));
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }
}
