package Evsavan.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import Evsavan.main.MainActivity;
import rennevan.core.app2.AppController;

/**
 * Plays the script engine for the tests: Robolectric's WebView runs no script, so a test installs an
 * app script where the program looks for it, starts the activity, and then calls the
 * JavascriptInterface objects that the program handed to its WebViews, as the page's script would.
 */
public final class Harness {

    /**
     * Static helpers only.
     */
    private Harness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores an app script in internal storage, where an installed app lives (AppManager.localFileName). */
    public static void installScript(String appName, String script) throws Exception {
        // Mode 0 is private and replaces any earlier file; "Tasks" is stored as "tasks.js".
        FileOutputStream out = app().openFileOutput(appName.toLowerCase() + ".js", 0);
        out.write(script.getBytes("UTF-8"));
        out.close();
    }

    /** A minimal app script: its id, version and the page functions given. */
    public static String script(String appId, String body) {
        // Lines end in CRLF, and the version is always "1".
        return "Config.appid = \"" + appId + "\";\r\nConfig.version = \"1\";\r\n" + body;
    }

    public static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The page-finished event is played only if a page was loaded.
        if (shadowOf(webView("webView")).getLastLoadDataWithBaseURL() != null)
            pageLoaded("webView");
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s; each round sleeps 20 ms and drains the main looper so results
        // posted back by background work arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field declared = owner.getClass().getDeclaredField(name);
        declared.setAccessible(true);
        return declared.get(owner);
    }

    /** The WebView that holds the page ("webView") or the background page ("backgroundView"). */
    public static WebView webView(String name) throws Exception {
        // Both WebViews are private fields of the controller's scriptEngine.
        Object host = field(AppController.getInstance(), "scriptEngine");
        return (WebView) field(host, name);
    }

    /** The object the program handed to the page's WebView under the given name (App, _List, ...). */
    @SuppressWarnings("unchecked")
    public static <T> T js(String name) throws Exception {
        return (T) shadowOf(webView("webView")).getJavascriptInterface(name);
    }

    /**
     * Calls a JavascriptInterface method by name and argument count, as the WebView's bridge does for
     * a script (JavaScript numbers and booleans reach Java through the declared parameter types).
     */
    public static Object call(String object, String method, Object... args) throws Exception {
        Object target = js(object);
        // The first method matching name and argument count wins, and only @JavascriptInterface
        // methods qualify, as with the bridge; invoke unboxes arguments, so an Integer 30 reaches
        // an int parameter.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(object + "." + method + "/" + args.length);
    }

    /** Plays the WebView finishing the page the program loaded into it (it fires onPageFinished). */
    public static void pageLoaded(String view) throws Exception {
        WebView webView = webView(view);
        // The same URL is reported whatever was loaded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "max://rennevan");
        idle();
    }

    /** The HTML the program last loaded into the page's WebView. */
    public static String loadedPage() throws Exception {
        return shadowOf(webView("webView")).getLastLoadDataWithBaseURL().data;
    }

    /** The texts shown under a view, one line each (only visible views). */
    public static String dump(android.view.View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view (INVISIBLE or GONE) hides its whole subtree.
        if (view.getVisibility() != android.view.View.VISIBLE)
            return "";
        if (view instanceof android.widget.TextView)
            out.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                out.append(dump(group.getChildAt(i)));
        }
        return out.toString();
    }

    /** The first shown view of the given type under a view, depth first. */
    public static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        // Null when no shown view of the type exists.
        if (view.getVisibility() != android.view.View.VISIBLE)
            return null;
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Creates an app's table as installing its script does (Config.tables["name"] = "columns"). */
    public static void table(String app, String name, String columns) throws Exception {
        rennevan.core.database.Database data = (rennevan.core.database.Database) field(AppController.getInstance(), "dataStore");
        data.createOrUpgradeTable(data.getDatabase(), new rennevan.core.database.TableSchema(app, name, columns));
    }

    /** The rows a query reads from the program's database, as "a,b;c,d;" (null as "null"). */
    public static String rows(String sql, String... args) throws Exception {
        rennevan.core.database.Database data = (rennevan.core.database.Database) field(AppController.getInstance(), "dataStore");
        // A null column gives null from getString, appended as "null": rows (1,a) and (2,null)
        // give "1,a;2,null;".
        android.database.Cursor cursor = data.getDatabase().rawQuery(sql, args);
        StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++)
                out.append(i > 0 ? "," : "").append(cursor.getString(i));
            out.append(';');
        }
        cursor.close();
        return out.toString();
    }

    /** Starts the server stand-in on 127.0.0.1, trusts its certificate and points the program at it. */
    public static server.StandInServer server() throws Exception {
        server.StandInServer standIn = server.StandInServer.start();
        server.StandInServer.trustCertificate();
        // BASE_URL is static, so every later request in the process goes to this server.
        rennevan.core.app2.ServerUrls.BASE_URL = standIn.baseUrl();
        return standIn;
    }

    /** Signs an account up as a script does (App.signUp) and waits for the full sync that follows. */
    public static void signUp(String email) throws Exception {
        call("App", "signUp", email, "secret", "Acme");
        // LastBuildDate appears once sign-up has finished; the sync it starts is then awaited.
        waitFor(() -> AppController.getSettings().get("LastBuildDate") != null);
        waitForSync();
    }

    /** Waits until the program's sync (OutboxSync, a BackgroundTask) has no run in progress. */
    public static void waitForSync() throws Exception {
        Object sync = field(field(AppController.getInstance(), "dataStore"), "notifier");
        // running is declared on BackgroundTask, so it is looked up on that class; field() only
        // sees fields declared on the object's own class.
        Field running = rennevan.core.feature.BackgroundTask.class.getDeclaredField("running");
        running.setAccessible(true);
        waitFor(() -> {
            try {
                return !running.getBoolean(sync);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Pulls the page down to refresh, as the user does, and waits until the sync it starts has ended. */
    public static void sync() throws Exception {
        ((rennevan.android.ui.ContentView) ((MainActivity) AppController.getInstance().getContext()).getContent()).onRefresh();
        waitForSync();
    }

    /** Plays the page's loads until it runs the given script (a page opened before may still be loading). */
    public static void opened(String call) throws Exception {
        // An earlier page may still be loading, so its finish is played on every round until the
        // last script is the expected one.
        waitFor(() -> {
            try {
                pageLoaded("webView");
                return call.equals(lastCall());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The last script the program asked the page's WebView to run. */
    public static String lastCall() throws Exception {
        return shadowOf(webView("webView")).getLastLoadedUrl();
    }

    /** Rhino, the tests' stand-in for the WebView's script engine; it reaches the package-private interface classes. */
    private static final ContextFactory ENGINE = new ContextFactory() {
        @Override
        protected boolean hasFeature(Context cx, int feature) {
            // Enhanced access lets scripts reach the package-private interface classes and their
            // members.
            return feature == Context.FEATURE_ENHANCED_JAVA_ACCESS || super.hasFeature(cx, feature);
        }
    };
    /**
     * The page last run, compared by reference with the WebView's last load.
     */
    private static Object shownPage;
    private static Scriptable scope;

    /**
     * Runs in Rhino what the program asks the page's WebView to run, until nothing is left: a page it loaded
     * (its script, with the objects handed to the WebView bound under their names, then the page-finished
     * event) and each "javascript:" call.
     */
    public static void runScripts() throws Exception {
        ShadowWebView web = shadowOf(webView("webView"));
        idle();
        while (true) {
            String url = web.getLastLoadedUrl();
            // Compared by reference, so any new load counts as a new page.
            if (web.getLastLoadDataWithBaseURL() != shownPage) {
                shownPage = web.getLastLoadDataWithBaseURL();
                String html = web.getLastLoadDataWithBaseURL().data;
                // A new page gets a new scope, so globals from the previous page do not carry
                // over.
                scope = null;
                // The loaded page must be exactly "<script>" + code + "</script>"; these tags are
                // cut off by length, so any other HTML would be cut wrongly.
                evaluate(html.substring("<script>".length(), html.length() - "</script>".length()));
                pageLoaded("webView");
            } else if (url != null && url.startsWith("javascript:")) {
                // Clearing the last URL keeps the same call from running again; the loop ends when
                // there is neither a new page nor a pending call.
                ReflectionHelpers.setField(web, "lastUrl", null);
                evaluate(url.substring("javascript:".length()));
                idle();
            } else {
                return;
            }
        }
    }

    private static void evaluate(String script) throws Exception {
        Context cx = ENGINE.enterContext();
        try {
            // Runs scripts interpreted rather than compiled.
            cx.setOptimizationLevel(-1);
            // Java strings and numbers returned to the script arrive as script primitives, not
            // wrapped Java objects, so they compare and concatenate as the page expects.
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            if (scope == null) {
                scope = cx.initStandardObjects();
                // The objects handed to the WebView are bound under their names, as the page sees
                // them.
                Map<String, Object> objects = ReflectionHelpers.getField(shadowOf(webView("webView")), "javascriptInterfaces");
                for (Map.Entry<String, Object> object : objects.entrySet())
                    ScriptableObject.putProperty(scope, object.getKey(), Context.javaToJS(object.getValue(), scope));
            }
            cx.evaluateString(scope, script, "page", 1, null);
        } finally {
            // Paired with enterContext, also when evaluation throws.
            Context.exit();
        }
    }
}
