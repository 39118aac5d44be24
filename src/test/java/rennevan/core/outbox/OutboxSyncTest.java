/*
 * Signs a user up against the test server and creates a notes table. The first test checks that
 * local _Query changes reach the server on sync and that rows added or deleted on the server come
 * back. The second test clears the account's tokens on the server so that the next sync gets a
 * signed-out answer.
 */
package rennevan.core.outbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Evsavan.test.Harness;
import rennevan.core.app2.AppController;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OutboxSyncTest {

    /**
     * The server keys the table as uny.notes.items, while the local table is notes_items.
     */
    private static final String EMAIL = "ann@example.com", TABLE = "uny.notes.items";
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
        Harness.launch();
        Harness.signUp(EMAIL);
        Harness.table("notes", "items", "id;title;list");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private String held(String id) {
        StandInServer.Row row = server.row(EMAIL, TABLE, id);
        // Gives null when the server has no row, "deleted" for a deleted row, and otherwise
        // title/list.
        return row == null ? null : row.deleted ? "deleted" : row.cols.get("title") + "/" + row.cols.get("list");
    }

    @Test
    public void sendsLocalChangesAndTakesTheServersRows() throws Exception {
        Harness.call("_Query", "insert", "notes.items", "id='n1';title='Milk';list='a'");
        Harness.call("_Query", "insert", "notes.items", "id='n2';title='Bread';list='a'");
        Harness.call("_Query", "insert", "notes.items", "id='n3';title='Soap';list='b'");
        Harness.call("_Query", "insert", "notes.items", "id='n4';title='Salt';list='c'");
        // updateId sets one column of one row. update then sets list='d' on every row with
        // list='a', which covers n1 and n2.
        Harness.call("_Query", "updateId", "notes.items", "n1", "title", "Oat milk");
        Harness.call("_Query", "update", "notes.items", "list='d'", "list='a'");
        // n3 is removed by condition and n4 by id; the server is expected to keep both as deleted
        // rows.
        Harness.call("_Query", "deleteWhere", "notes.items", "list='b'");
        Harness.call("_Query", "deleteId", "notes.items", "n4");
        // A single sync sends every queued change.
        Harness.sync();
        assertEquals("Oat milk/d", held("n1"));
        assertEquals("Bread/d", held("n2"));
        assertEquals("deleted", held("n3"));
        assertEquals("deleted", held("n4"));

        // A row added and a row deleted on the server side are pulled into the local table by the
        // next sync.
        server.putRow(EMAIL, TABLE, Map.of("id", "n5", "title", "Tea", "list", "e"));
        server.deleteRow(EMAIL, TABLE, "n1");
        Harness.sync();
        // n1 is gone locally and the deleted n3 and n4 don't return.
        assertEquals("n2,Bread,d;n5,Tea,e;", Harness.rows("SELECT id, title, list FROM notes_items ORDER BY id"));
    }

    @Test
    public void aSignedOutAnswerSignsTheUserOut() throws Exception {
        // With no tokens the session is refused; the sync signs the user out and clears the stored
        // session token.
        server.account(EMAIL).tokens.clear();
        Harness.sync();
        assertFalse(AppController.getInstance().isLoggedIn());
        assertNull(AppController.getSettings().getSessionToken());
    }
}
