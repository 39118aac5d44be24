/*
 * These tests cover the controls a script puts around a list page: toolbar title, buttons,
 * floating action button, search, tabs, next and previous arrows, and the side drawer. Each block
 * of Toolbar or Sidebar calls is followed by show(), which refills the list with the two rows in
 * ROWS. Results are read from the ActionBar, the options menu, or Harness.lastCall for the
 * javascript a control runs.
 */
package rennevan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Evsavan.main.MainActivity;
import rennevan.android.ui.list.items.AppListView;
import Evsavan.test.Harness;
import rennevan.android.ui.fab.FloatingActionButton;

@RunWith(RobolectricTestRunner.class)
public class PageChromeTest {

    /**
     * Two plain rows, so a search query can narrow the list to one of them.
     */
    static final String ROWS = "[{\"type\":0,\"label\":\"Alpha\",\"onclick\":\"open(1)\"},{\"type\":0,\"label\":\"Beta\",\"onclick\":\"open(2)\"}]";

    static MainActivity start() throws Exception {
        return Harness.launch().get();
    }

    static void show() throws Exception {
        Harness.call("_List", "addItems", ROWS);
        Harness.call("_List", "show");
        Harness.idle();
    }

    /**
     * Each title is followed by '|', so two items give "A|B|" and an empty menu gives "".
     */
    static String menu(Menu menu) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.size(); i++)
            out.append(menu.getItem(i).getTitle()).append('|');
        return out.toString();
    }

    @Test
    public void toolbarItemsRunWhatTheyName() throws Exception {
        MainActivity activity = start();
        ContentView content = (ContentView) activity.getContent();
        Harness.call("Toolbar", "setTitle", "Start");
        // The third argument "new" makes this button the floating action button, so it is absent
        // from the menu.
        Harness.call("Toolbar", "addButton", "Add", "add()", "new");
        Harness.call("Toolbar", "addButton", "Export", "export()");
        Harness.call("Toolbar", "setStyle", "search");
        show();
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Start", bar.getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Search|Export|", menu(menu)); // the first action is the floating button
        ((SearchView) menu.getItem(0).getActionView()).setQuery("bet", false);
        Harness.idle();
        // The dump separates rows with blank lines, and collapsing them leaves one label per line.
        assertEquals("Beta\n", Harness.dump(Harness.find(content, ListView.class)).replace("\n\n", "\n"));
        // Item 1 is Export, because item 0 is the search field.
        activity.onOptionsItemSelected(menu.getItem(1));
        Harness.idle();
        assertEquals("javascript:export()", Harness.lastCall());

        Harness.call("Toolbar", "addButton", "Add", "add()", "new");
        show();
        Harness.find(content, FloatingActionButton.class).performClick();
        Harness.idle();
        assertEquals("javascript:add()", Harness.lastCall());

        Harness.call("Toolbar", "addTab", "One", "add()"); // the page itself: selected, no target
        Harness.call("Toolbar", "addTab", "Two", "two()");
        show();
        // Two addTab calls give two action bar tabs, and the first one starts selected.
        assertEquals(2, bar.getTabCount());
        assertEquals("One", bar.getSelectedTab().getText());
        bar.selectTab(bar.getTabAt(1));
        Harness.idle();
        assertEquals("javascript:two()", Harness.lastCall());

        Harness.call("Toolbar", "setNextPrevious", "prev()", "next()");
        show();
        // Setting next and previous replaces the tabs, so none are left.
        assertEquals(0, bar.getTabCount());
        FloatingActionButton previous = Harness.find(content, FloatingActionButton.class);
        // The next arrow is the third child of the container that holds the previous button.
        View next = ((android.view.ViewGroup) previous.getParent()).getChildAt(2);
        next.performClick();
        Harness.idle();
        assertEquals("javascript:next()", Harness.lastCall());
        // A null next target hides the arrow with INVISIBLE, not GONE, so the arrow stays in the
        // layout.
        Harness.call("Toolbar", "setNextPrevious", "prev()", null);
        show();
        assertEquals(View.INVISIBLE, next.getVisibility());
        previous.performClick();
        Harness.idle();
        assertEquals("javascript:prev()", Harness.lastCall());

        // setSearch puts a SearchView into the action bar's custom view, and typing in it filters
        // the list.
        Harness.call("Toolbar", "setSearch", "Find", "search", "Name or city");
        show();
        SearchView search = (SearchView) bar.getCustomView();
        search.setQuery("alp", false);
        Harness.idle();
        assertEquals("Alpha\n", Harness.dump(Harness.find(content, ListView.class)).replace("\n\n", "\n"));
    }

    /** Drawer items open their app page once signed in; the drawer's new-message button opens the page register() named. */
    @Test
    public void drawerOpensWhatItNamesOnceSignedIn() throws Exception {
        // The flag is static and stays set across tests, so the finally block resets it.
        AppListView.showToolbar = true;
        MainActivity activity = start();
        server.StandInServer server = Harness.server();
        try {
            Harness.signUp("bo@corp.example");
            Harness.installScript("messages", Harness.script("Messages", "function newMessage(a, b) { }"));
            Harness.call("Sidebar", "addItem", "Old", "sony", "old()");
            // clear removes Old, so the drawer lists only Deals.
            Harness.call("Sidebar", "clear");
            Harness.call("Sidebar", "addItem", "Deals", "sony", "deals()");
            // register stores the title and key that the drawer's new-message button later passes
            // on.
            Harness.call("Toolbar", "register", "Hello", "k1");
            show();
            DrawerLayout drawer = (DrawerLayout) content(activity).getParent();
            // The drawer's child 1 is the side panel; it is opened without animation.
            drawer.openDrawer(drawer.getChildAt(1), false);
            Harness.idle();
            ListView apps = Harness.find(drawer.getChildAt(1), ListView.class);
            assertEquals("Deals\n", Harness.dump(apps).replace("\n\n", "\n"));
            apps.performItemClick(apps.getChildAt(0), 0, 0);
            Harness.idle();
            assertEquals("javascript:deals()", Harness.lastCall());

            drawer.findViewWithTag("newmail").performClick();
            Harness.idle();
            // The new-message call runs only after the messages page in the webView has loaded.
            Harness.pageLoaded("webView");
            assertEquals("javascript:Messages.newMessage('Hello','k1')", Harness.lastCall());
        } finally {
            // Clearing the sidebar here stops its items from carrying into later tests.
            Harness.call("Sidebar", "clear");
            AppListView.showToolbar = false;
            server.stop();
        }
    }

    static ContentView content(MainActivity activity) {
        return (ContentView) activity.getContent();
    }
}
