/*
 * Fetches RSS through the _Query rss call, which returns the feed as a JSON string with a title
 * and an items array, or null. The number argument is a maximum age in minutes for a cached copy,
 * and -1 makes the call fetch again. Feeds come from the test server, except in the last test,
 * which runs its own HTTP server so it can change the body partway through.
 */
package rennevan.core.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Evsavan.test.Harness;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
        Harness.launch();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * Parses the JSON string a call returns and takes its items array.
     */
    private static JSONArray items(Object json) throws Exception {
        return new JSONObject((String) json).getJSONArray("items");
    }

    @Test
    public void returnsTheServedFeedAsJson() throws Exception {
        server.addFeedItem("news", "Rates fall", "http://news.example/1", "Banks & <b>rates</b>");
        server.addFeedItem("news", "Rain", "http://news.example/2", "Wet");
        JSONObject feed = new JSONObject((String) Harness.call("_Query", "rss", server.feedUrl("news"), 60));
        assertEquals("news", feed.getString("title"));
        JSONArray items = feed.getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals("Rates fall", items.getJSONObject(0).getString("title"));
        assertEquals("http://news.example/1", items.getJSONObject(0).getString("link"));
        // The description comes back as served, with the markup and ampersand kept.
        assertEquals("Banks & <b>rates</b>", items.getJSONObject(0).getString("description"));
        assertEquals("Wet", items.getJSONObject(1).getString("description"));
    }

    @Test
    public void keepsTheFeedForMaxAgeMinutesAndGivesNullForAMissingOne() throws Exception {
        String url = server.feedUrl("news");
        server.addFeedItem("news", "Rates fall", "http://news.example/1", "Banks");
        assertEquals(1, items(Harness.call("_Query", "rss", url, 60)).length());
        server.addFeedItem("news", "Rain", "http://news.example/2", "Wet");
        // Within 60 minutes the cached copy is returned, so the second item isn't seen yet.
        assertEquals(1, items(Harness.call("_Query", "rss", url, 60)).length());
        // -1 fetches again and picks up both items.
        assertEquals(2, items(Harness.call("_Query", "rss", url, -1)).length());
        // A feed the server doesn't have gives null.
        assertNull(Harness.call("_Query", "rss", server.feedUrl("none"), 60));
    }

    @Test
    public void aFeedBrokenOffAfterAnOkKeepsTheCachedOne() throws Exception {
        // A one-element array, so the handler lambda sees a body replaced later.
        String[] body = { "<rss><channel><title>t</title><item><title>a</title></item></channel></rss>" };
        HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, so the whole body goes out with a 200.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        feed.start();
        try {
            String url = "http://127.0.0.1:" + feed.getAddress().getPort() + "/rss";
            assertEquals(1, items(Harness.call("_Query", "rss", url, -1)).length());
            // Unclosed XML: the response is still a 200, but its body doesn't parse.
            body[0] = "<rss><channel><title>t</title><item><title>b</title>";
            // A fresh fetch of the broken feed gives null.
            assertNull(Harness.call("_Query", "rss", url, -1));
            // The earlier good copy is still cached and is served for a maximum age of 60.
            assertEquals(1, items(Harness.call("_Query", "rss", url, 60)).length());
        } finally {
            // Stops the server even when an assertion fails.
            feed.stop(0);
        }
    }
}
