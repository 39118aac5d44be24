/*
 * Checks the location engine from the outside. Settings.set on location.period, location.mode and
 * location.share starts, restarts or stops fused updates, and each live request is recorded in
 * FusedLocationApi.requests. A fix handed to LocationService lands in the location settings and,
 * while sharing is on, in the user's row of system_settings. Other tests cover the platform
 * LocationManager engine, the geocoder lookups behind Settings.getAddress and
 * Settings.getLocation, and the nearby-row queries of _List and _Query. The before step clears the
 * recorded requests and sets the username, because request() expects exactly one.
 */
package rennevan.core.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import Evsavan.main.MainActivity;
import Evsavan.receiver.LocationService;
import Evsavan.test.Harness;

/** Location: Settings.set('location.*') drives the engine; fixes land in the settings and the shared location. */
@RunWith(RobolectricTestRunner.class)
public class LocationEngineTest {

    @Before
    public void user() throws Exception {
        LocationServices.FusedLocationApi.requests.clear();
        set("username", "ann");
    }

    private static void set(String key, String value) throws Exception {
        Harness.call("Settings", "set", key, value);
    }

    private static String get(String key) throws Exception {
        return (String) Harness.call("Settings", "get", key);
    }

    private static LocationRequest request() {
        // Fails unless exactly one request is live, so a restart has to replace the old request
        // rather than add a second one.
        assertEquals(1, LocationServices.FusedLocationApi.requests.size());
        return LocationServices.FusedLocationApi.requests.values().iterator().next();
    }

    /** The fused provider hands a fix to LocationService, as Play services does. */
    private static void fix(double lat, double lon) throws Exception {
        Location at = new Location("fused");
        at.setLatitude(lat);
        at.setLongitude(lon);
        // The assertion in the first test expects this accuracy of 12.4 to be stored as 12.0, and
        // the speed of 3.5 unchanged.
        at.setAccuracy(12.4f);
        at.setSpeed(3.5f);
        Intent fix = new Intent(Harness.app(), LocationService.class).putExtra("com.google.android.location.LOCATION", at);
        // Runs the service as the platform would for a single start command. The wait ends when
        // the service stops itself, and the test takes that as the point where the fix has been
        // handled.
        LocationService service = Robolectric.buildService(LocationService.class, fix).create().startCommand(0, 1).get();
        Harness.waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private static String shared() throws Exception {
        // The shared location is the system_settings row whose id is location. followed by the
        // username.
        return Harness.rows("SELECT value FROM system_settings WHERE id=?", "location.ann");
    }

    @Test
    public void periodStartsUpdatesAndAFixIsStoredAndShared() throws Exception {
        set("location.share", "1");
        set("location.period", "300");
        // A period of 300 seconds becomes an interval of 300 × 1000 = 300000 ms, and with no mode
        // set the request uses balanced power accuracy.
        assertEquals(300000, request().interval);
        assertEquals(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, request().priority);
        assertEquals("300", get("location.period"));

        fix(1.234567, 103.8);
        assertEquals("12.0/3.5", get("location.accuracy") + "/" + get("location.speed"));
        // With sharing on, the fix is stored as lat,lon followed by a semicolon.
        assertEquals("1.234567,103.8;", shared());

        set("location.period", "0");
        // A period of 0 removes the request entirely while still storing 0 as the period.
        assertEquals(0, LocationServices.FusedLocationApi.requests.size());
        assertEquals("0", get("location.period"));
    }

    /**
     * A new mode restarts updates at the same period; moves under 20 m are not shared again; sharing off clears
     * the shared location and keeps fixes to the device; the platform engine takes the GPS fix when GPS is on.
     */
    @Test
    public void modeSharingAndPlatformProviders() throws Exception {
        set("location.period", "300");
        set("location.mode", "1");
        // Mode 1 turns the same 300-second request into high accuracy, so the restart keeps the
        // period.
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, request().priority);
        assertEquals(300000, request().interval);
        assertEquals("300", get("location.period"));

        set("location.share", "1");
        fix(1.3, 103.8);
        // A change of 0.0001 degrees of latitude is about 11 m, which is under the 20 m step, so
        // the shared row keeps the first fix.
        fix(1.3001, 103.8);
        assertEquals("1.3,103.8;", shared());
        set("location.share", "0");
        assertEquals(";", shared());
        fix(1.4, 103.9);
        assertEquals(";", shared());

        LocationManager manager = Harness.app().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(1.5);
        gps.setLongitude(104.0);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        // The network provider is off, so only GPS can supply the fix, and it is stored as
        // lat,lon, here 1.5,104.0.
        new PlatformLocationEngine(Harness.app()).startUpdates(60);
        assertEquals("1.5,104.0", get("location"));
    }

    /** The address of coordinates through the device geocoder; text that is no position has none. */
    @Test
    public void addressOfCoordinates() throws Exception {
        assertEquals("", Harness.call("Settings", "getAddress", "somewhere"));
        Address found = new Address(Locale.US);
        found.setLatitude(1.2966);
        found.setLongitude(103.8521);
        found.setAddressLine(0, "1 Main St");
        found.setLocality("Singapore");
        found.setCountryCode("SG");
        // The engine keeps its Geocoder in a static field, so the test reads that field to program
        // the answer the shadow returns.
        Geocoder geocoder = ReflectionHelpers.getStaticField(LocationEngine.class, "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(found));
        // The expected address is the first address line, then a second line with the locality and
        // country code joined by a comma.
        assertEquals("1 Main St\nSingapore, SG", Harness.call("Settings", "getAddress", "1.2966,103.8521"));
    }

    /** The device geocoder as documented with no backend service: it answers null, not a list. */
    @Implements(Geocoder.class)
    public static class NoBackendGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoBackendGeocoder.class)
    public void noGeocoderAnswerIsNoAddressAndNoPosition() throws Exception {
        // The engine's static geocoder is cleared before and after this test, so no instance is
        // carried in from or out to other tests.
        ReflectionHelpers.setStaticField(LocationEngine.class, "geocoder", null);
        assertEquals("", Harness.call("Settings", "getAddress", "1.2966,103.8521"));
        assertEquals("", Harness.call("Settings", "getLocation", "1 Main St"));
        ReflectionHelpers.setStaticField(LocationEngine.class, "geocoder", null);
    }

    /** Nearby rows for the device's location, closest first within the distance; the nearest row within reach. */
    @Test
    public void nearbyItemsAndNearestRow() throws Exception {
        server.StandInServer server = Harness.server();
        MainActivity activity = Harness.launch().get();
        // Positions live in the geo column as lat,lon text; s4 has none.
        Harness.table("x", "sites", "id;name;geo");
        Harness.call("_Query", "insert", "x.sites", "id=s1;name=Bank;geo=1.303,103.8");
        Harness.call("_Query", "insert", "x.sites", "id=s2;name=Cafe;geo=1.3,103.8");
        Harness.call("_Query", "insert", "x.sites", "id=s3;name=Far;geo=1.4,103.8");
        Harness.call("_Query", "insert", "x.sites", "id=s4;name=Nowhere");
        fix(1.3, 103.8);
        String here = (String) Harness.call("Settings", "getLocation");

        // Cafe sits at the fix itself, Bank about 0.003° (some 330 m) north, and Far about 0.1°
        // (some 11 km) away, outside 1000. The regex requires Cafe to come before Bank.
        Harness.call("_List", "bindNearbyItems", "x.sites", here, "Sites", null, "1000");
        Harness.call("_List", "show");
        Harness.idle();
        String shown = Harness.dump((android.view.View) activity.getContent());
        assertTrue(shown, shown.matches("(?s).*Cafe.*Bank.*") && !shown.contains("Far"));

        // With the distance in metres, Bank is 0.0005° (about 56 m) from 1.3025, within 100, while
        // Cafe is about 280 m away. From 1.3015 both rows are about 167 m away, so none is in
        // reach and the call returns the string null.
        assertTrue(((String) Harness.call("_Query", "selectNearest", "x.sites", "1.3025,103.8", "100")).contains("s1"));
        assertEquals("null", Harness.call("_Query", "selectNearest", "x.sites", "1.3015,103.8", "100"));
        server.stop();
    }
}
