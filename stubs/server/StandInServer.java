// Stands in for the app's server (ServerUrls: /uws/logon, signup, signout, settings2, batch3, max/<app>,
// downloadfile, softwareupdate, notif.aspx) and for an RSS feed host, for tests on 127.0.0.1. JDK only.
// It keeps accounts, the rows clients sync, the files they upload, and the apps, notices and feeds a test gives it.
// HttpConnection.forceHttps keeps host and port, so plain HTTP and TLS share one port: a front socket reads the
// first byte of each connection (0x16 opens a TLS handshake) and pipes it to the plain or the TLS HttpServer.
// Certificate: stubs/server/keystore.p12 (CN=localhost, SAN ip:127.0.0.1, dns:localhost); trustCertificate()
// makes HttpsURLConnection trust it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StandInServer {

    static final String KEYSTORE = "stubs/server/keystore.p12";
    static final char[] PASSWORD = "standin".toCharArray();
    static final String FILES = "system.user.files";
    static final String[] FEED_TAGS = { "title", "link", "description", "pubDate" };

    /** A synced row; a deleted one keeps only its id until clients have been told. */
    public static class Row {
        public final Map<String, String> cols = new LinkedHashMap<>();
        public long stamp;
        public boolean deleted;
    }

    public static class Account {
        public String email, password, company, name;
        public final Map<String, String> tokens = new HashMap<>(); // session token -> gcm id
        public final Map<String, Map<String, Row>> tables = new LinkedHashMap<>(); // server table -> id -> row
        public final Map<String, TreeMap<Integer, byte[]>> files = new HashMap<>(); // file id -> version -> bytes
    }

    private static final class Reply {
        int status = 200;
        String type = "text/plain; charset=utf-8", disposition;
        byte[] body = new byte[0];

        void text(String s) {
            body = s.getBytes(StandardCharsets.UTF_8);
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Row> library = new LinkedHashMap<>();
    private final Map<String, String> scripts = new HashMap<>();
    private final Map<String, String> notices = new HashMap<>();
    private final Map<String, List<String[]>> feeds = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private String latestVersion;
    /** Stamp of the latest change; sent to clients as lbd. */
    private long clock = System.currentTimeMillis();

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });
    private final InetAddress loopback = InetAddress.getByName("127.0.0.1");
    private final HttpServer plain = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    private final HttpsServer tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
    private final ServerSocket front = new ServerSocket(0, 50, loopback);

    private StandInServer() throws Exception {
        tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[] { plain, tls }) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
        pool.execute(this::accept);
    }

    public static StandInServer start() throws Exception {
        return new StandInServer();
    }

    public void stop() throws IOException {
        front.close();
        plain.stop(0);
        tls.stop(0);
        pool.shutdownNow();
    }

    /** The value for ServerUrls.BASE_URL / setting "baseurl". */
    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/uws";
    }

    public String feedUrl(String feed) {
        return "http://127.0.0.1:" + front.getLocalPort() + "/feeds/" + feed;
    }

    /** Makes HttpsURLConnection trust the stand-in's certificate. */
    public static void trustCertificate() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext().getSocketFactory());
    }

    public static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    // --- What a test gives the server and reads back ---

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    /** The row held for a server table (e.g. "unybiz.contacts.people"), deleted or not; null if never held. */
    public synchronized Row row(String email, String table, String id) {
        Map<String, Row> rows = accounts.get(email).tables.get(table);
        return rows == null ? null : rows.get(id);
    }

    public synchronized void putRow(String email, String table, Map<String, String> cols) {
        post(accounts.get(email), table, new LinkedHashMap<>(cols));
    }

    public synchronized void deleteRow(String email, String table, String id) {
        delete(accounts.get(email), table, id);
    }

    /** An uploaded file's bytes; version < 0 gives the latest. */
    public synchronized byte[] file(String email, String id, int version) {
        TreeMap<Integer, byte[]> versions = accounts.get(email).files.get(id);
        return versions == null ? null : version < 0 ? versions.lastEntry().getValue() : versions.get(version);
    }

    /** Lists an app in system.library (unlicensed: expired 1) and serves its script at /uws/max/<serverName>. */
    public synchronized void addApp(String serverName, String version, String title, String script) {
        Row row = new Row();
        row.cols.put("id", serverName);
        row.cols.put("version", version);
        row.cols.put("title", title);
        row.cols.put("expired", "1");
        row.stamp = ++clock;
        library.put(serverName, row);
        scripts.put(serverName.toLowerCase(), script);
    }

    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** The notice for a country; country null gives it to every country without its own. */
    public synchronized void setNotice(String country, String text) {
        notices.put(country, text);
    }

    /** The requests answered so far, one "path status" each (e.g. "/uws/batch3 601"). */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    public synchronized void addFeedItem(String feed, String title, String link, String description) {
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        feeds.computeIfAbsent(feed, k -> new ArrayList<>()).add(new String[] { title, link, description, date });
    }

    // --- One port for http and https ---

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket socket = front.accept();
                pool.execute(() -> route(socket));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void route(Socket socket) {
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0)
                return;
            // 0x16 opens a TLS handshake record.
            try (Socket backend = new Socket(loopback, (first == 0x16 ? tls : plain).getAddress().getPort())) {
                backend.getOutputStream().write(first);
                pool.execute(() -> pipe(in, backend));
                pipe(backend.getInputStream(), client);
            }
        } catch (IOException e) {
            // connection dropped
        }
    }

    private static void pipe(InputStream in, Socket out) {
        try {
            in.transferTo(out.getOutputStream());
            out.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    // --- Requests ---

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestURI().getRawQuery()), body);
        } catch (Exception e) {
            reply = new Reply();
            reply.status = 500;
            reply.text(String.valueOf(e));
        }
        synchronized (this) {
            log.add(exchange.getRequestURI().getPath() + " " + reply.status);
        }
        // App statuses (6xx) travel on a 200 in X-Status-Code, where HttpConnection reads them.
        if (reply.status >= 600)
            exchange.getResponseHeaders().set("X-Status-Code", String.valueOf(reply.status));
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.disposition != null)
            exchange.getResponseHeaders().set("Content-Disposition", reply.disposition);
        exchange.sendResponseHeaders(reply.status >= 600 ? 200 : reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private synchronized Reply answer(String path, Map<String, String> query, String body) throws Exception {
        Reply reply = new Reply();
        Map<String, String> params = form(body);
        Account account = owner(query.get("auth"));
        if (path.equals("/uws/logon")) {
            account = accounts.get(params.get("email"));
            if (account == null || !account.password.equals(params.get("password")))
                reply.status = 602;
            else
                reply.text(session(account, params.get("gcmid")));
        } else if (path.equals("/uws/signup")) {
            if (accounts.containsKey(params.get("email"))) {
                reply.status = 603;
            } else {
                account = new Account();
                account.email = params.get("email");
                account.password = params.get("password");
                account.company = params.getOrDefault("company", "");
                account.name = account.email.substring(0, account.email.indexOf('@'));
                accounts.put(account.email, account);
                reply.text(session(account, null));
            }
        } else if (path.equals("/uws/signout")) {
            // Sign-out carries no token, only the device's gcm id: its sessions end.
            for (Account other : accounts.values())
                other.tokens.values().removeIf(g -> g != null && g.length() > 0 && g.equals(params.get("gcmid")));
        } else if (path.equals("/uws/settings2")) {
            Element batch = xml(body);
            account = owner(batch.getAttribute("auth"));
            if (account == null) {
                reply.status = 601;
                reply.text("error: not signed in");
            }
            NodeList qs = batch.getElementsByTagName("query");
            for (int i = 0; account != null && i < qs.getLength(); i++) {
                Element e = (Element) qs.item(i);
                Map<String, String> cp = form(e.getAttribute("params"));
                if (!"changepassword".equals(e.getAttribute("type")))
                    continue;
                if (!account.password.equals(cp.get("curpassword"))) {
                    reply.text("error: the current password is wrong");
                } else {
                    account.password = cp.get("password");
                    reply.text("ok");
                }
            }
        } else if (path.equals("/uws/batch3")) {
            if (account == null) {
                reply.status = 601;
                return reply;
            }
            long lbd;
            try {
                lbd = Long.parseLong(query.get("lbd"));
            } catch (NumberFormatException e) {
                lbd = 0;
            }
            // The answer holds what changed since lbd before this batch, so a client's own changes
            // are not sent back to it; the returned lbd covers them.
            StringBuilder channels = new StringBuilder();
            channel(channels, "system.library", library.values(), lbd);
            for (Map.Entry<String, Map<String, Row>> table : account.tables.entrySet())
                channel(channels, table.getKey(), table.getValue().values(), lbd);
            if (body.trim().length() > 0)
                apply(account, xml(body).getElementsByTagName("query"));
            reply.type = "text/xml; charset=utf-8";
            reply.text("<?xml version=\"1.0\" encoding=\"utf-8\"?><root lbd=\"" + clock + "\">" + channels + "</root>");
        } else if (path.startsWith("/uws/max/")) {
            String script = scripts.get(path.substring("/uws/max/".length()).toLowerCase());
            if (script == null)
                reply.status = 404;
            else {
                reply.type = "text/javascript; charset=utf-8";
                reply.text(script);
            }
        } else if (path.startsWith("/uws/downloadfile")) {
            String id = query.get("id"), version = query.get("version");
            TreeMap<Integer, byte[]> versions = account == null ? null : account.files.get(id);
            byte[] bytes = versions == null ? null
                    : version == null ? versions.lastEntry().getValue() : versions.get(Integer.parseInt(version));
            if (bytes == null) {
                reply.status = 404;
            } else {
                Map<String, String> meta = account.tables.get(FILES).get(id).cols;
                reply.type = meta.getOrDefault("mime", "application/octet-stream");
                reply.disposition = "attachment; filename=\"" + meta.getOrDefault("name", id) + "\"";
                reply.body = bytes;
            }
        } else if (path.equals("/uws/softwareupdate")) {
            if (latestVersion != null && newer(latestVersion, params.get("version")))
                reply.text(latestVersion);
        } else if (path.equals("/uws/notif.aspx")) {
            String country = query.get("country");
            String notice = notices.containsKey(country) ? notices.get(country) : notices.getOrDefault(null, "");
            reply.text("\"" + notice.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"");
        } else if (path.startsWith("/feeds/") && feeds.containsKey(path.substring(7))) {
            List<String[]> items = feeds.get(path.substring(7));
            // The channel has no link or description element, both of which RSS 2.0 requires.
            StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel>");
            rss.append("<title>").append(esc(path.substring(7))).append("</title><lastBuildDate>")
                    .append(items.get(items.size() - 1)[3]).append("</lastBuildDate>");
            for (String[] item : items) {
                rss.append("<item>");
                for (int i = 0; i < FEED_TAGS.length; i++)
                    rss.append('<').append(FEED_TAGS[i]).append('>').append(esc(item[i])).append("</").append(FEED_TAGS[i]).append('>');
                rss.append("</item>");
            }
            reply.type = "application/rss+xml; charset=utf-8";
            reply.text(rss.append("</channel></rss>").toString());
        } else {
            reply.status = 404;
        }
        return reply;
    }

    /** Starts a session: "email,company,name,flags,dropbox,license:token" (no licence: 0). */
    private String session(Account account, String gcmid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        account.tokens.put(token, gcmid);
        return account.email + "," + account.company + "," + account.name + ",1,0,0:" + token;
    }

    private Account owner(String token) {
        for (Account account : accounts.values())
            if (token != null && account.tokens.containsKey(token))
                return account;
        return null;
    }

    /** Applies the batch queries: POST (insert or field update), DELETE, UPDATEMULTIPLE. */
    private void apply(Account account, NodeList qs) {
        for (int i = 0; i < qs.getLength(); i++) {
            Element e = (Element) qs.item(i);
            String table = e.getTextContent().trim().replace("/uws/user/", "");
            String params = e.getAttribute("params"), type = e.getAttribute("type");
            if (type.equals("POST")) {
                post(account, table, form(params));
            } else if (type.equals("DELETE")) {
                delete(account, table, form(params).get("id"));
            } else if (type.equals("UPDATEMULTIPLE") && params.indexOf('&') > 0) {
                // The client sends the where criterion first, then the values to set.
                int amp = params.indexOf('&');
                Map.Entry<String, String> crit = form(params.substring(0, amp)).entrySet().iterator().next();
                Map<String, String> set = form(params.substring(amp + 1));
                for (Row row : account.tables.getOrDefault(table, new HashMap<>()).values())
                    if (!row.deleted && crit.getValue().equals(row.cols.get(crit.getKey()))) {
                        row.cols.putAll(set);
                        row.stamp = ++clock;
                    }
            }
        }
    }

    private void post(Account account, String table, Map<String, String> params) {
        String id = params.get("id");
        if (id == null)
            return;
        Row row = account.tables.computeIfAbsent(table, k -> new LinkedHashMap<>()).computeIfAbsent(id, k -> new Row());
        if (row.deleted) {
            row.cols.clear();
            row.deleted = false;
        }
        // An uploaded picture travels in system.user.files as Base64 "content"; it is kept as a file.
        String content = params.remove("content");
        if (FILES.equals(table) && content != null)
            account.files.computeIfAbsent(id, k -> new TreeMap<>())
                    .put(Integer.parseInt(params.getOrDefault("version", "0")), Base64.getMimeDecoder().decode(content));
        row.cols.putAll(params);
        row.stamp = ++clock;
    }

    private void delete(Account account, String table, String id) {
        if (id == null)
            return;
        Row row = account.tables.computeIfAbsent(table, k -> new LinkedHashMap<>()).computeIfAbsent(id, k -> new Row());
        row.cols.clear();
        row.cols.put("id", id);
        row.deleted = true;
        row.stamp = ++clock;
    }

    /** A channel of the rows changed since lbd: title, then items; deleted rows carry _deleted 1. */
    private static void channel(StringBuilder x, String title, Collection<Row> rows, long lbd) {
        StringBuilder items = new StringBuilder();
        for (Row row : rows) {
            if (row.stamp <= lbd)
                continue;
            items.append("<item>");
            for (Map.Entry<String, String> c : row.cols.entrySet())
                items.append('<').append(c.getKey()).append('>').append(esc(c.getValue())).append("</").append(c.getKey()).append('>');
            if (row.deleted)
                items.append("<_deleted>1</_deleted>");
            items.append("</item>");
        }
        if (items.length() > 0)
            x.append("<channel><title>").append(esc(title)).append("</title>").append(items).append("</channel>");
    }

    private static boolean newer(String latest, String current) {
        String[] x = latest.split("\\."), y = String.valueOf(current).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0)
                return d > 0;
        }
        return false;
    }

    private static int part(String[] s, int i) {
        try {
            return Integer.parseInt(s[i]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && s.length() > 0)
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    private static Element xml(String s) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(s))).getDocumentElement();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
