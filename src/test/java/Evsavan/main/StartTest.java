package Evsavan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Evsavan.sony.BaseActivity;
import Evsavan.sony.R;
import Evsavan.test.Harness;
import rennevan.android.ui.ContentView;
import rennevan.core.app2.AppController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set only by the first test. showing, tap and fill read it, so the other tests, which keep a
     * local activity, cannot use those helpers.
     */
    private MainActivity activity;

    /** Plays the script engine until the page shows the given text; returns the page's texts. */
    private String showing(String text) throws Exception {
        // Polls until the dump holds the text; runScripts' checked exception is wrapped so the
        // lambda throws nothing checked.
        Harness.waitFor(() -> {
            try {
                Harness.runScripts();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return Harness.dump((View) activity.getContent()).contains(text);
        });
        // Blank lines are removed, leaving one text per line as the assertions expect.
        return Harness.dump((View) activity.getContent()).replaceAll("(?m)^\\s*\n", "");
    }

    private void tap(int row) throws Exception {
        ListView rows = Harness.find((View) activity.getContent(), ListView.class);
        // The row index serves as both position and id.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Harness.runScripts();
    }

    private void fill(int row, String value) throws Exception {
        tap(row);
        // Tapping a field row opens its editor. The newest dialog is that editor, whose EditText
        // takes the value before Save is pressed.
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        Harness.find(editor.getWindow().getDecorView(), EditText.class).setText(value);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.runScripts();
    }

    /** No script installed: the shipped home app (assets/sony.js) runs, and its form signs up, out and in. */
    @Test
    public void shippedHomeAppSignsUpOutAndInThroughItsForm() throws Exception {
        // The server runs for this test only and is stopped in finally, even when an assertion
        // fails.
        server.StandInServer server = Harness.server();
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Rows 0 to 4 are email, password, company, Sign in and Create account, so tap(4)
            // below creates the account.
            assertEquals("EMAIL\nPASSWORD\nCOMPANY\nSign in\nCreate account\n", showing("Create account"));
            assertEquals("Sign in", activity.getSupportActionBar().getTitle());
            fill(0, "ann@example.com");
            fill(1, "secret");
            fill(2, "Acme");
            tap(4);
            assertEquals("ann\nSign out\n", showing("Sign out"));
            // The company typed in the form reached the server's account.
            assertEquals("Acme", server.account("ann@example.com").company);

            // Once signed in, row 1 is Sign out.
            tap(1);
            showing("Create account");
            assertEquals(false, AppController.getInstance().isLoggedIn());
            fill(0, "ann@example.com");
            // Row 3 is Sign in; with only the email filled it shows the password error.
            tap(3);
            assertEquals(Harness.app().getString(R.string.ErrorPassword), ShadowToast.getTextOfLatestToast());
            fill(1, "secret");
            tap(3);
            assertEquals("ann\nSign out\n", showing("Sign out"));
            // Once signed in the title is Home, where the form showed Sign in.
            assertEquals("Home", activity.getSupportActionBar().getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void showsDrawerAndStartPageFromItsScript() throws Exception {
        // Launching runs the script's main function.
        MainActivity activity = Harness.launch().get();
        assertEquals("javascript:main()", Harness.lastCall());

        // Calls from the script side replace the drawer items, set the title and fill the list.
        Harness.call("Sidebar", "clear");
        Harness.call("Sidebar", "addItem", "Notes", "notes", "Notes.main()");
        Harness.call("Toolbar", "setTitle", "Start");
        // Each item is type 0 with a label and an onclick script.
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Alpha\",\"onclick\":\"open(1)\"},"
                + "{\"type\":0,\"label\":\"Beta\",\"onclick\":\"open(2)\"}]");
        Harness.call("_List", "show");
        Harness.idle();

        ContentView content = (ContentView) activity.getContent();
        assertEquals("Start", activity.getSupportActionBar().getTitle());
        // The dump puts blank lines between labels; the replace folds them to one label per line.
        assertEquals("Alpha\nBeta\n", Harness.dump(content).replace("\n\n", "\n"));
        DrawerLayout drawer = (DrawerLayout) content.getParent();
        // The drawer holds the content as child 0 and the app list as child 1.
        assertSame(content, drawer.getChildAt(0));
        drawer.openDrawer(drawer.getChildAt(1), false);
        Harness.idle();
        ListView apps = Harness.find(drawer.getChildAt(1), ListView.class);
        assertEquals("Notes\n", Harness.dump(apps).replace("\n\n", "\n"));

        ListView rows = Harness.find(content, ListView.class);
        View beta = rows.getChildAt(1);
        // Clicking Beta evaluates its onclick script.
        rows.performItemClick(beta, 1, rows.getItemIdAtPosition(1));
        Harness.idle();
        assertEquals("javascript:open(2)", Harness.lastCall());
    }

    @Test
    public void backKeyReturnsThroughHistoryThenLeavesAndDestroyDropsTheActivity() throws Exception {
        // Replaces the shipped home script with one whose main and open do nothing.
        Harness.installScript("sony", Harness.script("sony", "function main() { }\r\nfunction open(n) { }"));
        ActivityController<MainActivity> controller = Harness.launch();
        MainActivity activity = controller.get();
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Alpha\",\"onclick\":\"open(1)\"}]");
        Harness.call("_List", "show");
        Harness.idle();
        ListView rows = Harness.find((View) activity.getContent(), ListView.class);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Harness.idle();
        assertEquals("javascript:open(1)", Harness.lastCall());
        Harness.call("Toolbar", "setTitle", "One");
        Harness.call("_List", "show");
        Harness.idle();
        assertEquals("One", activity.getSupportActionBar().getTitle());

        // The first back returns to the earlier page by calling main again, and the activity stays
        // open.
        activity.onBackPressed();
        Harness.idle();
        assertEquals("javascript:main()", Harness.lastCall());
        assertEquals(false, activity.isFinishing());
        Harness.call("_List", "show");
        Harness.idle();
        // With no earlier page left, back finishes the activity.
        activity.onBackPressed();
        assertEquals(true, activity.isFinishing());

        // Destroying the activity clears the controller's context.
        controller.pause().stop().destroy();
        assertNull(AppController.getInstance().getContext());
    }

    @Test
    public void searchKeyAndHardKeyboardOpenTheSearchFieldAndHidingTheKeyboardClosesIt() throws Exception {
        MainActivity activity = Harness.launch().get();
        // The search style puts a search item with a collapsible field at Menu.FIRST.
        Harness.call("Toolbar", "setStyle", "search");
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Alpha\"},{\"type\":0,\"label\":\"Beta\"}]");
        Harness.call("_List", "show");
        Harness.idle();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(Menu.FIRST);
        assertEquals(false, search.isActionViewExpanded());

        activity.onSearchRequested();
        assertEquals(true, search.isActionViewExpanded());
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // Hiding the hard keyboard collapses the field, and showing it again expands it.
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        activity.onConfigurationChanged(config);
        assertEquals(false, search.isActionViewExpanded());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        activity.onConfigurationChanged(config);
        assertEquals(true, search.isActionViewExpanded());
    }

    @Test
    public void launcherOpensTheSiteOfTheDeviceCountryAndFinishes() {
        // The network country picks the site: AU gives the au site, and the launcher finishes
        // after opening it.
        shadowOf(Harness.app().getSystemService(TelephonyManager.class)).setNetworkCountryIso("AU");
        BaseActivity launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent site = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.au.vendor.example", site.getDataString());
        assertEquals(true, launcher.isFinishing());

        // fr, given in lower case, leads to the sg site.
        shadowOf(Harness.app().getSystemService(TelephonyManager.class)).setNetworkCountryIso("fr");
        launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("http://www.sg.vendor.example", shadowOf(launcher).getNextStartedActivity().getDataString());
    }
}
