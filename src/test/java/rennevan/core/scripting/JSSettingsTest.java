/*
 * Drives the script Settings object through a launched activity. It covers key/value storage,
 * fixed device facts, battery and motion readings fed from a broadcast and sensor events, location
 * tracking configured by location.* keys, and the app colour on the action bar. Order matters in
 * the location part: location.period must be set before request can find the fused request, and
 * location.share is set before a fix is delivered. The @After method clears the static colour
 * afterwards.
 */
package rennevan.core.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.view.View;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.Map;

import Evsavan.main.MainActivity;
import Evsavan.receiver.LocationService;
import Evsavan.sony.R;
import Evsavan.test.Harness;
import rennevan.core.app2.ServerUrls;
import rennevan.core.app2.Settings;

@RunWith(RobolectricTestRunner.class)
public class JSSettingsTest {

    private static Object s(String method, Object... args) throws Exception {
        return Harness.call("Settings", method, args);
    }

    /** The fused-location request the program made (the stand-in keeps them) for the given interval. */
    private static Map.Entry<PendingIntent, LocationRequest> request(long interval) {
        // Scans the recorded requests and returns the first whose interval in milliseconds
        // matches. It fails the test when none does.
        for (Map.Entry<PendingIntent, LocationRequest> e : LocationServices.FusedLocationApi.requests.entrySet())
            if (e.getValue().interval == interval)
                return e;
        throw new AssertionError("no request every " + interval + " ms");
    }

    @Test
    public void storesSettingsAndComputesDeviceMotionAndLocationKeys() throws Exception {
        MainActivity activity = Harness.launch().get();
        s("set", "username", "ann");
        s("set", "token", "t1");
        assertEquals("ann", s("getUsername"));
        assertNull(s("get", "colour"));
        // The default is returned for a missing key and also stored. After red is supplied once, a
        // later default of blue is ignored.
        assertEquals("red", s("get", "colour", "red"));
        assertEquals("red", s("get", "colour", "blue"));
        assertEquals("5.5.9", s("getVersion"));
        assertEquals(34, s("getApiLevel"));
        assertEquals("android", s("getPlatform"));
        assertEquals("Evsavan.sony", s("getOem"));
        assertEquals("US", s("getCountry"));
        assertEquals("US", s("get", "device.country"));
        assertEquals(false, s("isTablet"));
        // Checked only to be positive, since the cache size varies between runs.
        assertTrue((Long) s("getCacheSize") > 0);
        // The URL embeds the token set above as its auth parameter.
        assertEquals(ServerUrls.BASE_URL + "/downloadfile/?auth=t1&id=f1", s("getFileUrl", "f1"));
        assertEquals("1", s("get", "device.connected"));
        assertTrue(((String) s("get", "device.model")).startsWith("android "));

        // Level 40 out of a scale of 100 is reported as 40, and USB power counts as plugged.
        Harness.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("40", s("get", "device.battery"));
        assertEquals("1", s("get", "device.plugged"));

        ShadowSensorManager sensors = shadowOf(Harness.app().getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Motion is read after motion.period is set. The first event leaves the value empty, and a
        // second identical reading is reported as still.
        s("set", "motion.period", "1");
        float[] at = { 0.1f, 0.2f, 9.8f };
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, at).build());
        assertEquals("", s("get", "motion"));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, at).build());
        assertEquals("still", s("get", "motion"));
        assertTrue(((String) s("get", "motion.date")).length() > 0);

        // A period of 120 seconds becomes a request every 120000 ms. The default mode asks for
        // balanced power, and location.mode 1 re-issues the request with high accuracy.
        s("set", "location.period", "120");
        assertEquals(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, request(120000).getValue().priority);
        s("set", "location.mode", "1");
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, request(120000).getValue().priority);
        assertEquals("120", s("get", "location.period"));
        s("set", "location.share", "1");

        Location fix = new Location("fused");
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        // Copies the request's saved intent, adds a fix under the fused-location extra, and hands
        // it to LocationService as a start command.
        Intent delivery = new Intent(shadowOf(request(120000).getKey()).getSavedIntent())
                .putExtra("com.google.android.location.LOCATION", fix);
        Robolectric.buildService(LocationService.class, delivery).create().startCommand(0, 1);
        // The fix is processed asynchronously, so the test waits until getDistanceTo stops
        // returning -1, its value when no location is known.
        Harness.waitFor(() -> !"-1".equals(get("getDistanceTo", "0,0")));
        assertEquals("48.8566,2.3522", s("get", "location"));
        // With location.share on, the fix is also stored in system.settings under location.
        // followed by the user name.
        assertEquals("[{\"value\":\"48.8566,2.3522\"}]", Harness.call("_Query", "select", "system.settings", "value", "id='location.ann'", "null"));
        // Both checks move 0.01 degree along the first coordinate, yet give 1112 metres from the
        // current fix and 1105 at the equator. A two-point call measures between its arguments
        // rather than from the current location.
        assertEquals(1112, s("getDistanceTo", "48.8666,2.3522"));
        assertEquals(1105, s("getDistanceTo", "0,0", "0.01,0"));
        assertEquals(-1, s("getDistanceTo", "nowhere"));

        // Showing the list applies the colour. The action bar's private mBackground field is read
        // by reflection and must hold the colour with full alpha.
        s("set", "appcolor", "#336699");
        Harness.call("_List", "show");
        Harness.idle();
        View bar = activity.findViewById(R.id.action_bar_container);
        Field background = bar.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(0xff336699, ((ColorDrawable) background.get(bar)).getColor());
    }

    @After
    public void plainColour() {
        Settings.appColor = 0;
    }

    /**
     * Wraps s for the waitFor lambda, which cannot throw checked exceptions. It returns text so -1
     * can be compared as a string.
     */
    private static String get(String method, String arg) {
        try {
            return String.valueOf(s(method, arg));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
