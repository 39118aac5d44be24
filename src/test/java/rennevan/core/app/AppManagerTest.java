package rennevan.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Evsavan.main.MainActivity;
import Evsavan.sony.R;
import Evsavan.test.Harness;
import rennevan.android.ui.ContentView;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    private StandInServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = Harness.server();
        activity = Harness.launch().get();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static String contacts(String version, String columns) {
        // Lines end in CR LF; the script sets the appid contacts, its version and one people table
        // with the given columns.
        return "Config.appid = \"contacts\";\r\nConfig.version = \"" + version + "\";\r\n"
                + "Config.tables[\"people\"] = \"" + columns + "\";\r\nfunction main() { }";
    }

    @Test
    public void installsTheListedAppsShowsThemAndOpeningOneHitsTheLicenceCheck() throws Exception {
        server.addApp("unybiz.contacts", "3", "Contacts", contacts("3", "id;name;phone"));
        Harness.signUp("ann@example.com");
        // The library row records the listed id, version and title, with expired set to 1.
        assertEquals("unybiz.contacts,3,Contacts,1;", Harness.rows("SELECT id, version, title, expired FROM system_library"));
        assertEquals("3", AppManager.getLocalApp("contacts").version);
        // The app's people table is created as contacts_people with one column per name in the
        // list.
        assertEquals("id;name;phone;", Harness.rows("SELECT name FROM pragma_table_info('contacts_people')"));

        Harness.call("Sidebar", "clear");
        Harness.call("Sidebar", "addItem", "Contacts", "contacts", null);
        Harness.call("_List", "show");
        Harness.idle();
        // The drawer wraps the content page, and its child 1 is the side panel holding the app
        // list.
        DrawerLayout drawer = (DrawerLayout) ((ContentView) activity.getContent()).getParent();
        drawer.openDrawer(drawer.getChildAt(1), false);
        Harness.idle();
        ListView apps = Harness.find(drawer.getChildAt(1), ListView.class);
        assertEquals("Contacts\n", Harness.dump(apps).replace("\n\n", "\n"));
        apps.performItemClick(apps.getChildAt(0), 0, apps.getItemIdAtPosition(0));
        // Opening the expired app ends in the licence-expired toast.
        Harness.waitFor(() -> Harness.app().getString(R.string.LicenseExpired).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reinstallsAnAppOnlyWhenItsListedVersionChanges() throws Exception {
        server.addApp("unybiz.contacts", "3", "Contacts", contacts("3", "id;name"));
        Harness.signUp("ann@example.com");
        // The listing keeps version 3 but adds a phone column; the sync below must not reinstall,
        // so the table keeps id and name only.
        server.addApp("unybiz.contacts", "3", "Contacts", contacts("3", "id;name;phone"));
        server.addApp("uny.notes", "1", "Notes", Harness.script("notes", "function main() { }"));
        Harness.sync();
        assertEquals("1", AppManager.getLocalApp("notes").version);
        assertEquals("id;name;", Harness.rows("SELECT name FROM pragma_table_info('contacts_people')"));

        server.addApp("unybiz.contacts", "4", "Contacts", contacts("4", "id;name;phone"));
        Harness.sync();
        assertEquals("4", AppManager.getLocalApp("contacts").version);
        assertEquals("id;name;phone;", Harness.rows("SELECT name FROM pragma_table_info('contacts_people')"));
    }

    @Test
    public void theShippedAppInstallsFromItsAssetAndANewListedVersionIsDownloaded() throws Exception {
        server.addApp("sony.store", "1", "Sony", Harness.script("sony", "function main() { }"));
        Harness.signUp("ann@example.com");
        assertEquals("1", AppManager.getLocalApp("sony").version);
        // The installed script comes from the app's asset, which contains Sign out, not from the
        // one-line script listed on the server.
        assertTrue(AppManager.getLocalApp("sony").script.contains("Sign out"));

        // A new listed version 2 is downloaded on the next sync.
        server.addApp("sony.store", "2", "Sony", "Config.appid = \"sony\";\r\nConfig.version = \"2\";\r\nfunction main() { }");
        Harness.sync();
        assertEquals("2", AppManager.getLocalApp("sony").version);
    }
}
