/*
 * Drives the program's two barcode paths through the real activity under Robolectric. A wedge scan
 * intent delivered to the running activity calls the script function named in the barcode.callback
 * setting. A barcode field in a script's list form starts the ZXing scan activity when tapped, and
 * its OK result runs the field's onclick with the scanned value. start() launches the activity,
 * makes a scanner resolvable and signs in, and every test begins from it. Harness.lastCall() holds
 * the last javascript: URL sent to the page, and both tests assert on it.
 */
package rennevan.core.app2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /**
     * One item in the JSON form that _List.addItems takes; its onclick is the script that receives
     * the scanned value as this.value.
     */
    private static final String FIELD = "[{\"id\":\"code\",\"label\":\"Code\",\"value\":\"\",\"editStyle\":\"barcode\","
            + "\"onclick\":\"scanned(this.value)\"}]";

    private static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = Harness.launch();
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.zxing.client.android";
        app.activityInfo.name = "CaptureActivity";
        // Registers an activity for the SCAN action with the default category, so the integrator's
        // scan request resolves to an installed scanner.
        shadowOf(Harness.app().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), app);
        Harness.call("App", "signInAuto", "token1", "ann@example.com");
        return controller;
    }

    private static Intent wedge(String code) {
        return new Intent("com.symbol.datawedge.SCAN").putExtra("com.motorolasolutions.emdk.datawedge.data_string", code);
    }

    /** Shows the field and taps it, as a script's form does; the empty barcode field opens the scanner. */
    private static Intent tapField(MainActivity activity) throws Exception {
        Harness.call("_List", "addItems", FIELD);
        Harness.call("_List", "show");
        Harness.idle();
        ListView rows = Harness.find((android.view.View) activity.getContent(), ListView.class);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Harness.idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static Intent scan(String code) {
        return new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
    }

    @Test
    public void dataWedgeRunsTheCallbackAndAScanFillsTheBarcodeField() throws Exception {
        ActivityController<MainActivity> controller = start();
        Harness.call("Settings", "set", "barcode.callback", "sony.found");
        controller.newIntent(wedge("4006381333931"));
        Harness.idle();
        // The wedge's data string reaches the configured callback as a single quoted argument.
        assertEquals("javascript:sony.found('4006381333931')", Harness.lastCall());

        Intent scanner = tapField(controller.get());
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(controller.get()).receiveResult(scanner, Activity.RESULT_OK, scan("4006381333931"));
        Harness.idle();
        assertEquals("javascript:scanned('4006381333931')", Harness.lastCall());
    }

    @Test
    public void wedgeWithoutCallbackAndCancelledScanRunNothing() throws Exception {
        ActivityController<MainActivity> controller = start();
        String before = Harness.lastCall();
        controller.newIntent(wedge("111"));
        Harness.idle();
        // No barcode.callback is set in this test, so the wedge intent must leave the last page
        // call unchanged.
        assertEquals(before, Harness.lastCall());

        MainActivity activity = controller.get();
        shadowOf(activity).receiveResult(tapField(activity), Activity.RESULT_CANCELED, null);
        Harness.idle();
        // This second scan is started directly with the integrator's request code rather than from
        // a field tap, so its OK result has no field behind it and must run no script.
        Intent scanner = new Intent("com.google.zxing.client.android.SCAN");
        activity.startActivityForResult(scanner, IntentIntegrator.REQUEST_CODE);
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, scan("222"));
        Harness.idle();
        assertEquals(before, Harness.lastCall());
    }
}
