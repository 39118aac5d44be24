/*
 * Drives the script history object against a three-row list. Clicking a row records its onclick
 * script, and next, previous, back, reload, remove and replace must each re-run the right script,
 * which the test observes through Harness.lastCall. After each navigation the list is shown again,
 * so the toolbar title reflects the page now current.
 */
package rennevan.core.scripting;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;
import rennevan.android.ui.ContentView;

@RunWith(RobolectricTestRunner.class)
public class JSHistoryTest {

    /**
     * Each history call is followed by Harness.idle. This lets queued UI work, including the
     * script it triggers, finish before the test reads the last call.
     */
    static Object history(String method, Object... args) throws Exception {
        Object result = Harness.call("_History", method, args);
        Harness.idle();
        return result;
    }

    static void show() throws Exception {
        Harness.call("_List", "show");
        Harness.idle();
    }

    @Test
    public void historyMovesThroughThePagesOfAList() throws Exception {
        MainActivity activity = Harness.launch().get();
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"A\",\"onclick\":\"open(1)\"},"
                + "{\"type\":0,\"label\":\"B\",\"onclick\":\"open(2)\"},{\"type\":0,\"label\":\"C\",\"onclick\":\"open(3)\"}]");
        show();
        ListView rows = Harness.find((ContentView) activity.getContent(), ListView.class);
        // Clicks the second row (position 1), whose onclick is open(2). The page receives the
        // script with a javascript: prefix.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Harness.idle();
        assertEquals("javascript:open(2)", Harness.lastCall());
        // With the next/previous toolbar style, the title shows the row's place among the rows,
        // here 2 of 3.
        Harness.call("Toolbar", "setStyle", "nextprevious");
        show();
        assertEquals("2 of 3", activity.getSupportActionBar().getTitle());
        // The stored entry carries the page's prefix before the script, whereas the call sent to
        // the page has only the javascript: prefix.
        assertEquals("sony.open(2)", history("get"));

        history("next");
        assertEquals("javascript:open(3)", Harness.lastCall());
        show();
        assertEquals("3 of 3", activity.getSupportActionBar().getTitle());
        history("previous");
        assertEquals("javascript:open(2)", Harness.lastCall());
        show();

        history("add", "extra()");
        assertEquals("sony.extra()", history("get"));
        history("back");
        assertEquals("javascript:open(2)", Harness.lastCall());
        show();
        history("reload", "open(1)");
        assertEquals("javascript:open(1)", Harness.lastCall());
        show();
        // Removing entry 1 leaves the start page's main() as the current entry.
        history("remove", 1);
        assertEquals("sony.main()", history("get"));
        // Reloading with the string "undefined" re-runs the current entry, main().
        history("reload", "undefined");
        assertEquals("javascript:main()", Harness.lastCall());

        // replace makes other() the current entry, and the following back runs main() again.
        history("replace", "other()");
        show();
        assertEquals("sony.other()", history("get"));
        history("back");
        assertEquals("javascript:main()", Harness.lastCall());
    }
}
