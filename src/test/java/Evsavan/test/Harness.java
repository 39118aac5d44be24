package Evsavan.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import Evsavan.main.MainActivity;
import rennevan.core.app2.AppController;

/**
 * Plays the script engine for the tests: Robolectric's WebView runs no script, so a test installs an
 * app script where the program looks for it, starts the activity, and then calls the
 * JavascriptInterface objects that the program handed to its WebViews, as the page's script would.
 */
public final class Harness {

    private Harness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores an app script in internal storage, where an installed app lives (AppManager.localFileName). */
    public static void installScript(String appName, String script) throws Exception {
        FileOutputStream out = app().openFileOutput(appName.toLowerCase() + ".js", 0);
        out.write(script.getBytes("UTF-8"));
        out.close();
    }

    /** A minimal app script: its id, version and the page functions given. */
    public static String script(String appId, String body) {
        return "Config.appid = \"" + appId + "\";\r\nConfig.version = \"1\";\r\n" + body;
    }

    public static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        if (shadowOf(webView("webView")).getLastLoadDataWithBaseURL() != null)
            pageLoaded("webView");
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The WebView that holds the page ("webView") or the background page ("backgroundView"). */
    public static WebView webView(String name) throws Exception {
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

    /** The last script the program asked the page's WebView to run. */
    public static String lastCall() throws Exception {
        return shadowOf(webView("webView")).getLastLoadedUrl();
    }
}
