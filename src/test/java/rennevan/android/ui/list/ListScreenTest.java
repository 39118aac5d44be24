/*
 * Drives the script-facing list API through the app's content page and checks what appears and
 * which script call each gesture makes. Each step adds rows as JSON or binds them to a table,
 * calls show with an optional view type and lets the looper idle. It then reads the shown text
 * through text() or the last script call the harness recorded. Cases cover row taps, icon and
 * long-press actions, field values, filtering, table binding, each view and row type, pull to
 * refresh and the tablet left pane with its history.
 */
package rennevan.android.ui.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;
import rennevan.android.ui.ContentView;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    /**
     * Alpha's icon action drop(1), Beta's icon action dial(2) and Beta's long-press action menu(2)
     * come from the style strings; the third row is an editable text field named name holding Bob.
     */
    static final String ROWS = "[{\"type\":0,\"label\":\"Alpha\",\"onclick\":\"open(1)\",\"style\":\"icon:delete;onicon:drop(1)\"},"
            + "{\"type\":0,\"label\":\"Beta\",\"onclick\":\"open(2)\",\"style\":\"icon:phone;onicon:dial(2);oncontext:menu(2)\"},"
            + "{\"id\":\"name\",\"label\":\"Name\",\"value\":\"Bob\",\"editStyle\":\"text\",\"onclick\":\"edit(this.value)\"}]";

    static MainActivity start() throws Exception {
        return Harness.launch().get();
    }

    /**
     * A null type shows the plain list; idling lets posted UI work finish before the caller reads
     * the screen.
     */
    static void show(String type) throws Exception {
        if (type == null)
            Harness.call("_List", "show");
        else
            Harness.call("_List", "show", type);
        Harness.idle();
    }

    /**
     * Adds the rows, shows them as a plain list and returns the ListView in the content; the tests
     * call it again before each gesture so every gesture starts from fresh rows.
     */
    static ListView list(ContentView content, String json) throws Exception {
        Harness.call("_List", "addItems", json);
        show(null);
        return Harness.find(content, ListView.class);
    }

    static String text(View view) {
        // Drops lines holding only whitespace, so a dump of Alpha, an empty line and Beta reads as
        // two lines.
        return Harness.dump(view).replaceAll("(?m)^\\s*\n", "");
    }

    @Test
    public void scriptListsRunTheirActionsOnScreen() throws Exception {
        MainActivity activity = start();
        ContentView content = (ContentView) activity.getContent();

        Harness.call("_List", "setEmpty", "Nothing here");
        show(null);
        assertEquals("Nothing here\n", text(content));

        ListView rows = list(content, ROWS);
        // The field row shows its label upper-cased above its value.
        assertEquals("Alpha\nBeta\nNAME\nBob\n", text(rows));
        assertEquals("Bob", Harness.call("_List", "getValue", "name"));
        Harness.call("_List", "setValue", "name", "Ann");
        assertEquals("Ann", Harness.call("_List", "getValue", "name"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Harness.idle();
        assertEquals("javascript:open(1)", Harness.lastCall());

        rows = list(content, ROWS);
        // Beta's phone icon runs its action at once.
        rows.getChildAt(1).findViewById(Evsavan.sony.R.id.icon).performClick();
        Harness.idle();
        assertEquals("javascript:dial(2)", Harness.lastCall());

        rows = list(content, ROWS);
        // Alpha's delete icon first asks for confirmation naming the row, and its action runs only
        // after the positive button.
        rows.getChildAt(0).findViewById(Evsavan.sony.R.id.icon).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Alpha?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertEquals("javascript:drop(1)", Harness.lastCall());

        rows = list(content, ROWS);
        // Beta has oncontext, so a long press runs it; the field row has none, so a long press
        // offers to copy its value instead.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        Harness.idle();
        assertEquals("javascript:menu(2)", Harness.lastCall());
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(2), 2, 2);
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The copied value is Bob because list rebuilt the rows from ROWS after the field was set
        // to Ann.
        assertEquals("Bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The filter finds bet inside Beta regardless of case and hides the other rows.
        content.filter("bet");
        Harness.idle();
        assertEquals("Beta\n", text(rows));

        Harness.table("sony", "people", "id;name;city");
        Harness.call("_Query", "insert", "people", "id='a';name='Ann';city='Oslo'");
        Harness.call("_Query", "insert", "people", "id='b';name='Bob';city='Rome'");
        Harness.call("_Query", "insert", "people", "id='c';name='Cy';city='Rome'");
        // Both binds show in call order: Bob and Cy, whose city is Rome, then Ann with Oslo under
        // her name.
        Harness.call("_List", "bindItems", "people", "name", "city='Rome'", "open(this.id)");
        Harness.call("_List", "bindItemSubtitles", "people", "name;city", "city='Oslo'", "name", "view(this.id)");
        show(null);
        rows = Harness.find(content, ListView.class);
        assertEquals("Bob\nCy\nAnn\nOslo\n", text(rows));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Harness.idle();
        // this.id becomes the bound row's id as a quoted string, c for Cy here and a for Ann
        // below.
        assertEquals("javascript:open('c')", Harness.lastCall());
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Harness.idle();
        assertEquals("javascript:view('a')", Harness.lastCall());
    }

    /** Each view type named to show() puts its view in the content page, and a tap there runs the row's action. */
    @Test
    public void eachViewTypeShowsItsOwnView() throws Exception {
        MainActivity activity = start();
        ContentView content = (ContentView) activity.getContent();
        // Each place's value holds two numbers separated by a comma; the map below makes one
        // marker for each.
        String places = "[{\"type\":0,\"label\":\"Paris\",\"value\":\"48.85,2.35\",\"onclick\":\"open(1)\",\"style\":\"img:home\"},"
                + "{\"type\":0,\"label\":\"Rome\",\"value\":\"41.9,12.5\",\"onclick\":\"open(2)\",\"style\":\"img:home\"}]";

        Harness.call("_List", "addItems", places);
        Harness.call("_List", "addItems", "[{\"id\":\"city\",\"label\":\"City\",\"value\":\"Oslo\",\"editStyle\":\"text\"}]");
        show("form");
        rennevan.android.ui.form.FormView form = Harness.find(content, rennevan.android.ui.form.FormView.class);
        // The form shows both places' labels and the value of the city field.
        assertEquals("Paris\nRome\nOslo\n", text(content));
        ((android.view.ViewGroup) form.getChildAt(0)).getChildAt(2).performClick();
        Harness.idle();
        assertEquals("javascript:open(2)", Harness.lastCall());

        Harness.call("_List", "addItems", places);
        show("grid");
        GridView grid = Harness.find(content, GridView.class);
        assertEquals("Paris\nRome\n", text(grid));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Harness.idle();
        assertEquals("javascript:open(2)", Harness.lastCall());

        Harness.call("_List", "addItems", places);
        show("popup");
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = Harness.find(popup.getWindow().getDecorView(), ListView.class);
        assertEquals("Paris\nRome\n", text(choices));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Harness.idle();
        assertEquals("javascript:open(1)", Harness.lastCall());

        Harness.call("_List", "addItems", places);
        Harness.call("_List", "setCallback", "day");
        show("calendar");
        GridView days = content.findViewById(rennevan.core.icons.IconRegistry.calendarGridId);
        assertEquals(rennevan.android.ui.calendar.MonthAdapter.class, days.getAdapter().getClass());

        Harness.call("_List", "addItems", places);
        show("map");
        com.google.android.gms.maps.MapView map = Harness.find(content, com.google.android.gms.maps.MapView.class);
        assertEquals(2, map.getMap().getMarkers().size());

        Harness.call("_List", "addItems", places);
        show("leftpane");
        // The left pane is placed as the content page's first child and holds both rows.
        ItemListView pane = (ItemListView) content.getChildAt(0);
        assertEquals(2, pane.getAdapter().getCount());
    }

    /** A popup list shows a spacer row (type 99) as blank space. */
    @Test
    public void aPopupShowsItsSpacerRow() throws Exception {
        start();
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Paris\",\"onclick\":\"open(1)\"},{\"type\":99}]");
        show("popup");
        ListView choices = Harness.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        // The spacer still takes a row in the list but adds no text.
        assertEquals(2, choices.getChildCount());
        assertEquals("Paris\n", text(choices));
    }

    /** Every row type a script can add has a row on screen; a toggle row offers Yes/No/N/A by default and a tap
     *  sets it; a checkbox row flips on each tap and runs its action with the new value. */
    @Test
    public void everyRowTypeHasItsRow() throws Exception {
        MainActivity activity = start();
        ContentView content = (ContentView) activity.getContent();
        StringBuilder json = new StringBuilder("[");
        // Types 1 to 11 except 10, each labelled L plus its number and valued 3, then a toggle
        // field and a checkbox field that starts at 0.
        for (int type = 1; type <= 11; type++)
            if (type != 10)
                json.append("{\"type\":").append(type).append(",\"label\":\"L").append(type).append("\",\"value\":\"3\"},");
        json.append("{\"id\":\"ok\",\"label\":\"Done\",\"editStyle\":\"toggle\",\"onclick\":\"set(this.value)\"},");
        json.append("{\"id\":\"c\",\"label\":\"Agree\",\"value\":\"0\",\"editStyle\":\"checkbox\",\"onclick\":\"agree(this.id,this.value)\"}]");
        Harness.call("_List", "addItems", json.toString());
        show(null);
        ListView rows = Harness.find(content, ListView.class);
        StringBuilder shown = new StringBuilder();
        View[] views = new View[rows.getCount()];
        for (int i = 0; i < views.length; i++) {
            // Views come straight from the adapter, so every row is built whether or not it would
            // fit on screen.
            views[i] = rows.getAdapter().getView(i, null, rows);
            shown.append(text(views[i]).trim()).append('|');
        }
        // Types 1, 2, 9 and 11 show their value under the label, types 3, 4, 6, 7 and 8 only the
        // label, type 5 no text; the toggle lists its three choices, the checkbox its upper-cased
        // label, and one last row after it shows nothing.
        assertEquals("L1\n3|L2\n3|L3|L4||L6|L7|L8|L9\n3|L11\n3|DONE\nYes\nNo\nN/A|AGREE||", shown.toString());
        // views[5] holds the type 6 row, whose rating view is visible.
        assertEquals(View.VISIBLE, views[5].findViewById(Evsavan.sony.R.id.rating).getVisibility());
        // Tapping toggle2 sets the field to 0 and runs its action with that value.
        views[10].findViewById(Evsavan.sony.R.id.toggle2).performClick();
        Harness.idle();
        assertEquals("javascript:set('0')", Harness.lastCall());
        // The checkbox starts at 0; each tap flips it, giving 1 and then 0, passed with the id as
        // quoted strings.
        rows.performItemClick(views[11], 11, 11);
        Harness.idle();
        assertEquals("javascript:agree('c','1')", Harness.lastCall());
        rows.performItemClick(views[11], 11, 11);
        Harness.idle();
        assertEquals("javascript:agree('c','0')", Harness.lastCall());
    }

    /** Pull to refresh is offered to a signed-in account only; pulling syncs and reloads the page with the new rows. */
    @Test
    public void pullToRefreshSyncsAndReloadsThePage() throws Exception {
        MainActivity activity = start();
        ContentView content = (ContentView) activity.getContent();
        Harness.call("_List", "addItems", ROWS);
        show(null);
        // No account is signed in yet, so pull to refresh is off.
        assertEquals(false, content.swipeRefresh.isEnabled());

        server.StandInServer server = Harness.server();
        try {
            Harness.signUp("ann@corp.example");
            Harness.table("sony", "people", "id;name");
            java.util.Map<String, String> row = new java.util.HashMap<>();
            row.put("id", "z");
            row.put("name", "Zed");
            // The row exists only on the server until a sync brings it down.
            server.putRow("ann@corp.example", "sony.store.people", row);
            Harness.call("_List", "addItems", ROWS);
            show(null);
            assertEquals(true, content.swipeRefresh.isEnabled());
            // Loading about:blank leaves it as the last call, so the wait below ends only once
            // refreshing has stopped and the reload has made a new call.
            Harness.webView("webView").loadUrl("about:blank");
            content.onRefresh();
            Harness.waitFor(() -> !content.swipeRefresh.isRefreshing() && !"about:blank".equals(lastCallOrNull()));
            // The server row has reached the local table, and the page has reloaded through
            // main().
            assertEquals("z,Zed;", Harness.rows("SELECT id, name FROM sony_people"));
            assertEquals("javascript:main()", Harness.lastCall());
        } finally {
            server.stop();
        }
    }

    /**
     * Gives null instead of throwing while the harness has no last call to report.
     */
    static String lastCallOrNull() {
        try {
            return Harness.lastCall();
        } catch (Exception e) {
            return null;
        }
    }

    /** On a tablet every page also runs leftPane(); the pane marks the open page, and a tap opens its page afresh
     *  (or, with style "keephistory", in place of the open one). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void leftPaneShowsBesideThePageOnTablets() throws Exception {
        MainActivity activity = start();
        ContentView content = (ContentView) activity.getContent();
        // On a tablet-sized landscape screen the first page already runs leftPane() after main().
        assertEquals("javascript:main();leftPane()", Harness.lastCall());
        String pane = "[{\"type\":0,\"label\":\"Home\",\"onclick\":\"main()\"},{\"type\":0,\"label\":\"Deals\",\"onclick\":\"deals()\"}]";
        Harness.call("_List", "addItems", ROWS);
        show(null);
        Harness.call("_List", "addItems", pane);
        show("leftpane");
        ItemListView side = (ItemListView) content.getChildAt(0);
        assertEquals(View.VISIBLE, side.getVisibility());
        assertEquals("Home\nDeals\n", text(side));
        // Home's action main() is the open page, so its row is checked.
        assertEquals(0, side.getCheckedItemPosition());
        side.performItemClick(side.getChildAt(1), 1, 1);
        Harness.idle();
        assertEquals("javascript:deals();leftPane()", Harness.lastCall());
        Harness.call("_List", "addItems", ROWS);
        show(null);
        Harness.call("_List", "addItems", pane);
        show("leftpane");
        // After the Deals tap the open page is deals(), so the pane now marks row 1.
        assertEquals(1, side.getCheckedItemPosition());

        // A history entry more() is added, and keephistory makes the next pane tap open its page
        // in place of that entry.
        Harness.call("_History", "add", "more()");
        Harness.call("_List", "addItems", pane);
        Harness.call("_List", "setStyle", "keephistory");
        show("leftpane");
        side.performItemClick(side.getChildAt(0), 0, 0);
        Harness.idle();
        assertEquals("javascript:main();leftPane()", Harness.lastCall());
        // The current history entry is now the main page where more() was, and back returns to the
        // deals page beneath it.
        assertEquals("sony.main()", Harness.call("_History", "get"));
        Harness.call("_History", "back");
        Harness.idle();
        assertEquals("javascript:deals();leftPane()", Harness.lastCall());
    }
}
