/*
 * Runs a plain HTTP server and an HTTPS server on loopback ports, both routed to one handler. The
 * handler logs every request and answers with a redirect to the other server or with a 200.
 * HttpConnection is always pointed at the plain server with an auth token, so the log shows which
 * hops carried the token.
 */
package rennevan.core.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Redirects between http and https, which the platform's connection hands back to the program. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {

    /**
     * Requests in arrival order, each as method, host without port, path and query.
     */
    private final List<String> log = new ArrayList<>();
    private HttpServer plain;
    private HttpsServer tls;

    /** "/to/<scheme>/<host>/<path>" redirects to that address on the other server, "/loop" to "/loop" there. */
    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
        // The port is cut from Host so the log doesn't depend on which free ports were chosen.
        log.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "") + path
                + (query != null ? "?" + query : ""));
        boolean secure = ex instanceof HttpsExchange;
        // /loop on either server redirects to /loop on the other, so following redirects never
        // ends.
        String to = path.equals("/loop") ? (secure ? "http" : "https") + "/127.0.0.1/loop"
                : path.startsWith("/to/") ? path.substring(4) : null;
        if (to != null) {
            String[] parts = to.split("/", 3);
            // The port is always the other server's, whatever scheme and host the path names.
            int port = (secure ? plain : tls).getAddress().getPort();
            ex.getResponseHeaders().set("Location", parts[0] + "://" + parts[1] + ":" + port + "/" + parts[2]);
            // A length of -1 sends no body.
            ex.sendResponseHeaders(302, -1);
        } else {
            ex.sendResponseHeaders(200, -1);
        }
        ex.close();
    }

    @Before
    public void start() throws Exception {
        StandInServer.trustCertificate();
        // Port 0 lets the system pick a free port.
        plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(StandInServer.sslContext()));
        for (HttpServer s : new HttpServer[] { plain, tls }) {
            s.createContext("/", this::handle);
            s.start();
        }
    }

    @After
    public void stop() {
        plain.stop(0);
        tls.stop(0);
    }

    private int get(String path) {
        HttpConnection http = new HttpConnection();
        // The log shows the token travelling as an auth query parameter.
        http.authToken = "t1";
        return http.get("http://127.0.0.1:" + plain.getAddress().getPort() + path);
    }

    @Test
    public void aRedirectKeepsTheMethodTakesTheTokenToItsOwnHostOnlyAndEndsInALoop() {
        // Same host after the switch to https: the token goes along.
        assertEquals(200, get("/to/https/127.0.0.1/same"));
        assertEquals(200, get("/to/https/localhost/other"));
        assertEquals("[GET 127.0.0.1/to/https/127.0.0.1/same?auth=t1, GET 127.0.0.1/same?auth=t1, "
                + "GET 127.0.0.1/to/https/localhost/other?auth=t1, GET localhost/other]", log.toString());
        // The endless redirect loop ends in HTTP_ERROR_RECEIVING instead of a status code.
        assertEquals(HttpErrors.HTTP_ERROR_RECEIVING, get("/loop"));
    }
}
