/*
 * Shows list rows on the map view and checks the GoogleMap it fills. Rows whose value is a comma
 * pair become markers in row order, and a row with points joined by | and an img:path style
 * becomes a polyline in its img-color. An info window tap runs the row's onclick, a single valid
 * pin centres the camera at zoom 16, and a map shown again after leaving keeps the camera where it
 * was left.
 */
package rennevan.android.ui.map;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {

    @Test
    public void mapShowsPinsAndPathsAndAnInfoWindowTapRunsThePinsAction() throws Exception {
        MainActivity activity = Harness.launch().get();
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Shop\",\"value\":\"51.5,-0.12\",\"onclick\":\"open(1)\"},"
                + "{\"type\":0,\"label\":\"Depot\",\"value\":\"48.8,2.35\",\"onclick\":\"open(2)\"},"
                + "{\"type\":0,\"label\":\"Route\",\"value\":\"51.5,-0.12|48.8,2.35\",\"style\":\"img:path;img-color:#ff0000\"}]");
        Harness.call("_List", "show", "map");
        Harness.idle();

        GoogleMap map = Harness.find((View) activity.getContent(), MapView.class).getMap();
        assertEquals(2, map.getMarkers().size());
        MarkerOptions depot = map.getMarkers().get(1);
        assertEquals("Depot", depot.title);
        assertEquals(new LatLng(48.8, 2.35), depot.position);
        PolylineOptions route = map.getPolylines().get(0);
        assertEquals(2, route.points.size());
        // The img-color #ff0000 becomes Color.RED.
        assertEquals(Color.RED, route.color);

        map.clickInfoWindow(depot);
        Harness.idle();
        assertEquals("javascript:open(2)", Harness.lastCall());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPinsIconTakesItsColourWhiteToo() throws Exception {
        MainActivity activity = Harness.launch().get();
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Shop\",\"value\":\"51.5,-0.12\",\"style\":\"img:markerred;img-color:#ffffff\"}]");
        Harness.call("_List", "show", "map");
        Harness.idle();
        Bitmap icon = Harness.find((View) activity.getContent(), MapView.class).getMap().getMarkers().get(0).icon.bitmap;
        assertEquals(Color.WHITE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    private static final String PINS = "[{\"type\":0,\"label\":\"Shop\",\"value\":\"51.5,-0.12\",\"onclick\":\"open(1)\"},"
            + "{\"type\":0,\"label\":\"Bad\",\"value\":\"51.5;-0.12\"}]";

    @Test
    public void aSinglePinIsZoomedToAndTheMapReopensWhereItWasLeft() throws Exception {
        MainActivity activity = Harness.launch().get();
        Harness.call("_List", "addItems", PINS);
        Harness.call("_List", "show", "map");
        Harness.idle();
        GoogleMap map = Harness.find((View) activity.getContent(), MapView.class).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(51.5, -0.12), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);

        // The camera is moved away by hand; the same map object, read again after the map page is
        // shown anew, must keep this target and zoom instead of zooming to the pin again.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 20), 5f));
        map.clickInfoWindow(map.getMarkers().get(0));
        Harness.idle();
        assertEquals("javascript:open(1)", Harness.lastCall());
        // A plain list page is shown, and going back from it runs main() again.
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Shop\"}]");
        Harness.call("_List", "show");
        Harness.call("_History", "back");
        Harness.idle();
        assertEquals("javascript:main()", Harness.lastCall());
        Harness.call("_List", "addItems", PINS);
        Harness.call("_List", "show", "map");
        Harness.idle();
        assertEquals(new LatLng(10, 20), map.getCameraPosition().target);
        assertEquals(5f, map.getCameraPosition().zoom, 0);
    }
}
