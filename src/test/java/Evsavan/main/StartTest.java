package Evsavan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import Evsavan.sony.BaseActivity;
import Evsavan.test.Harness;
import rennevan.android.ui.ContentView;
import rennevan.core.app2.AppController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void showsDrawerAndStartPageFromItsScript() throws Exception {
        Harness.installScript("sony", Harness.script("sony", "function main() { }"));
        MainActivity activity = Harness.launch().get();
        assertEquals("javascript:main()", Harness.lastCall());

        Harness.call("Sidebar", "clear");
        Harness.call("Sidebar", "addItem", "Notes", "notes", "Notes.main()");
        Harness.call("Toolbar", "setTitle", "Start");
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Alpha\",\"onclick\":\"open(1)\"},"
                + "{\"type\":0,\"label\":\"Beta\",\"onclick\":\"open(2)\"}]");
        Harness.call("_List", "show");
        Harness.idle();

        ContentView content = (ContentView) activity.getContent();
        assertEquals("Start", activity.getSupportActionBar().getTitle());
        assertEquals("Alpha\nBeta\n", Harness.dump(content).replace("\n\n", "\n"));
        DrawerLayout drawer = (DrawerLayout) content.getParent();
        assertSame(content, drawer.getChildAt(0));
        drawer.openDrawer(drawer.getChildAt(1), false);
        Harness.idle();
        ListView apps = Harness.find(drawer.getChildAt(1), ListView.class);
        assertEquals("Notes\n", Harness.dump(apps).replace("\n\n", "\n"));

        ListView rows = Harness.find(content, ListView.class);
        View beta = rows.getChildAt(1);
        rows.performItemClick(beta, 1, rows.getItemIdAtPosition(1));
        Harness.idle();
        assertEquals("javascript:open(2)", Harness.lastCall());
    }

    @Test
    public void backKeyReturnsThroughHistoryThenLeavesAndDestroyDropsTheActivity() throws Exception {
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

        activity.onBackPressed();
        Harness.idle();
        assertEquals("javascript:main()", Harness.lastCall());
        assertEquals(false, activity.isFinishing());
        Harness.call("_List", "show");
        Harness.idle();
        activity.onBackPressed();
        assertEquals(true, activity.isFinishing());

        controller.pause().stop().destroy();
        assertNull(AppController.getInstance().getContext());
    }

    @Test
    public void searchKeyAndHardKeyboardOpenTheSearchFieldAndHidingTheKeyboardClosesIt() throws Exception {
        Harness.installScript("sony", Harness.script("sony", "function main() { }"));
        MainActivity activity = Harness.launch().get();
        Harness.call("Toolbar", "setStyle", "search");
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Alpha\"},{\"type\":0,\"label\":\"Beta\"}]");
        Harness.call("_List", "show");
        Harness.idle();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(Menu.FIRST);
        assertEquals(false, search.isActionViewExpanded());

        activity.onSearchRequested();
        assertEquals(true, search.isActionViewExpanded());
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        activity.onConfigurationChanged(config);
        assertEquals(false, search.isActionViewExpanded());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        activity.onConfigurationChanged(config);
        assertEquals(true, search.isActionViewExpanded());
    }

    @Test
    public void launcherOpensTheSiteOfTheDeviceCountryAndFinishes() {
        shadowOf(Harness.app().getSystemService(TelephonyManager.class)).setNetworkCountryIso("AU");
        BaseActivity launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent site = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.au.vendor.example", site.getDataString());
        assertEquals(true, launcher.isFinishing());

        shadowOf(Harness.app().getSystemService(TelephonyManager.class)).setNetworkCountryIso("fr");
        launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("http://www.sg.vendor.example", shadowOf(launcher).getNextStartedActivity().getDataString());
    }
}
