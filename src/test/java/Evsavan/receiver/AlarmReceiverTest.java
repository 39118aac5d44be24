package Evsavan.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import Evsavan.main.MainActivity;
import Evsavan.sony.BaseActivity;
import Evsavan.test.Harness;
import rennevan.core.app2.AppController;
import server.StandInServer;

/** Notifications: due items (AlarmReceiver -> NotificationScheduler -> NotificationHelper), App.notify, GCM, setTimeout. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * Due times are offsets from this one value, so expected alarm times can be computed exactly.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Set in start and stopped in stop, so every test runs against its own server.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Both scripts give the page functions that taps and background calls later run.
        Harness.installScript("tasks", Harness.script("tasks", "function viewTask(id) { }"));
        Harness.installScript("notes", Harness.script("notes", "function remind() { }"));
        server = Harness.server();
        Harness.launch();
        Harness.signUp("ann@corp.example");
        Harness.table("tasks", "tasks", "id;name;duedate;note;status;owner");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static NotificationManager notifications() {
        return Harness.app().getSystemService(NotificationManager.class);
    }

    private static AlarmManager alarms() {
        return Harness.app().getSystemService(AlarmManager.class);
    }

    /** The posted notifications as "title/text/defaults/function;", sorted. */
    private static String posted() {
        // A TreeSet sorts and de-duplicates the entries, so the result does not depend on posting
        // order. For example, "Fix roof..." always precedes "Quote sent...". A notification
        // without a function shows "null".
        TreeSet<String> out = new TreeSet<>();
        for (Notification n : shadowOf(notifications()).getAllNotifications())
            out.add(shadowOf(n).getContentTitle() + "/" + shadowOf(n).getContentText() + "/" + n.defaults + "/"
                    + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("FUNC_CALL") + ";");
        return String.join("", out);
    }

    private static void alarm() {
        // Sends the same intent the program schedules, then idles the main looper so the
        // receiver's posted work has run before the test checks.
        Harness.app().sendBroadcast(MainActivity.getAlarmIntent(Harness.app()));
        Harness.idle();
    }

    @Test
    public void dueTaskIsNotifiedAndItsTapOpensTheTask() throws Exception {
        // t1 is due a minute ago (60000 ms) with a note, so it is notified with the note as its
        // text. t2 is due in an hour, so it is only scheduled.
        Harness.call("_Query", "insert", "tasks.tasks", "id=t1;name=Call Bob;duedate=" + (now - 60000) + ";note=About the quote;status=0;owner=ann");
        Harness.call("_Query", "insert", "tasks.tasks", "id=t2;name=Send quote;duedate=" + (now + 3600000) + ";status=0;owner=ann");

        alarm();

        // defaults 1 is Notification.DEFAULT_SOUND.
        assertEquals("Call Bob/About the quote/1/Tasks.viewTask('t1');", posted());
        ScheduledAlarm next = shadowOf(alarms()).getNextScheduledAlarm();
        // The next alarm is t2's due time plus 3000 ms: now + 3600000 + 3000.
        assertEquals(now + 3600000 + 3000, next.triggerAtTime);
        assertEquals(MainActivity.getAlarmIntent(Harness.app()).getComponent(), shadowOf(next.operation).getSavedIntent().getComponent());

        Notification tapped = shadowOf(notifications()).getAllNotifications().get(0);
        Intent tap = shadowOf(tapped.contentIntent).getSavedIntent();
        // Opening BaseActivity with the tap's saved intent must lead the page to run
        // Tasks.viewTask for t1.
        Robolectric.buildActivity(BaseActivity.class, tap).setup();
        Harness.opened("javascript:Tasks.viewTask('t1')");
    }

    /**
     * Each table has its own open state (quotes 1, tasks 0, jobs below 4, any event) and only the user's items
     * count; a second pass does not repeat them; after the first, notifications are quiet (4); mode 2 is off.
     */
    @Test
    public void dueItemRulesPerTableAndMode() throws Exception {
        // Every item below is due a minute ago, so only status, owner and table decide which are
        // notified.
        String due = ";duedate=" + (now - 60000);
        Harness.table("sales", "quotes", "id;name;duedate;description;status;owner");
        Harness.table("jobs", "jobs", "id;name;duedate;note;status;owner");
        Harness.table("calendar", "events", "id;name;date;note;owner");
        Harness.call("_Query", "insert", "sales.quotes", "id=q1;name=Quote sent;status=1;description=Q" + due + ";owner=ann");
        Harness.call("_Query", "insert", "sales.quotes", "id=q2;name=Quote won;status=2" + due + ";owner=ann");
        Harness.call("_Query", "insert", "tasks.tasks", "id=t1;name=Done;status=1" + due + ";owner=ann");
        Harness.call("_Query", "insert", "tasks.tasks", "id=t2;name=Bobs;status=0" + due + ";owner=bob");
        // j1's owner "bob|ann" includes ann, so the job counts although bob is listed first.
        Harness.call("_Query", "insert", "jobs.jobs", "id=j1;name=Fix roof;status=3;note=J" + due + ";owner=bob|ann");
        Harness.call("_Query", "insert", "jobs.jobs", "id=j2;name=Closed;status=4" + due + ";owner=ann");
        Harness.call("_Query", "insert", "calendar.events", "id=e1;name=Review;note=E;date=" + (now - 60000) + ";owner=ann");

        alarm();
        // The entries are sorted by title. The one with defaults 1, DEFAULT_SOUND, is Quote sent;
        // the other two have 4, DEFAULT_LIGHTS.
        assertEquals("Fix roof/J/4/Jobs.viewJob('j1');Quote sent/Q/1/Sales.viewQuote('q1');"
                + "Review/E/4/Calendar.viewEvent('e1');", posted());
        // Nothing is due later, so no next alarm is scheduled.
        assertEquals(null, shadowOf(alarms()).getNextScheduledAlarm());

        // The shown notifications are cancelled before the second pass, so an empty result proves
        // the items are not posted again.
        notifications().cancelAll();
        alarm();
        assertEquals("", posted());

        Harness.call("Settings", "set", "notifmode", "2");
        Thread.sleep(10);
        // t3's due time is read after the short sleep, so it lies past the earlier passes. Only
        // mode 2 can then keep it quiet, and t4 due later can only be kept unscheduled by the
        // mode.
        Harness.call("_Query", "insert", "tasks.tasks", "id=t3;name=Late;status=0;duedate=" + System.currentTimeMillis() + ";owner=ann");
        Harness.call("_Query", "insert", "tasks.tasks", "id=t4;name=Later;status=0;duedate=" + (now + 3600000) + ";owner=ann");
        alarm();
        assertEquals("", posted());
        assertEquals(null, shadowOf(alarms()).getNextScheduledAlarm());
    }

    /**
     * App.notify posts a notification that runs its function; a GCM message with a title is a notification and
     * one without runs its function in the background page, as App.setTimeout's alarm does.
     */
    @Test
    public void notifyGcmAndTimeout() throws Exception {
        // Shows the list page first, so a page is open while notify and the GCM message arrive.
        Harness.call("_List", "show");
        Harness.call("App", "notify", "k1", "Body", "Title", "Notes.main()", "note");
        // Each send copies this base intent with new Intent(gcm), so extras from one message never
        // reach the next.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(Harness.app(), GcmReceiver.class);
        Harness.app().sendOrderedBroadcast(new Intent(gcm).putExtra("title", "Meeting").putExtra("body", "At 3")
                .putExtra("onclick", "Calendar.main()").putExtra("date", String.valueOf(now)), null);
        Harness.idle();
        // Both entries carry defaults 1, and the GCM message's onclick becomes its tap function.
        assertEquals("Meeting/At 3/1/Calendar.main();Title/Body/1/Notes.main();", posted());

        // No title, so nothing is posted and the onclick runs in the background page instead.
        Harness.app().sendOrderedBroadcast(new Intent(gcm).putExtra("onclick", "Notes.remind()"), null);
        backgroundRuns("Notes.remind()");

        Harness.call("App", "setTimeout", "Notes.remind(2)", 30);
        ScheduledAlarm timeout = shadowOf(alarms()).getNextScheduledAlarm();
        // The timeout of 30 gives an alarm 30000 ms ahead. The 1000 ms tolerance allows for time
        // passed since now.
        assertEquals(now + 30000, timeout.triggerAtTime, 1000);
        // Firing the pending intent plays the AlarmManager delivering it.
        timeout.operation.send();
        backgroundRuns("Notes.remind(2)");
    }

    /** A GCM message with a title is a notification also while the page that the history was cleared for opens. */
    @Test
    public void gcmWhileNoPageIsShown() throws Exception {
        AppController.getInstance().clearHistory();
        Harness.app().sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(Harness.app(), GcmReceiver.class)
                .putExtra("title", "Meeting").putExtra("body", "At 3").putExtra("onclick", "Calendar.main()"), null);
        Harness.idle();
        assertEquals("Meeting/At 3/1/Calendar.main();", posted());
        Harness.call("_List", "show");
        Harness.app().sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(Harness.app(), GcmReceiver.class)
                .putExtra("title", "News").putExtra("body", "Hello"), null);
        Harness.idle();
        // The second message has no onclick, so its tap intent has no FUNC_CALL, rendered as
        // "null".
        assertEquals("Meeting/At 3/1/Calendar.main();News/Hello/1/null;", posted());
    }

    private static void backgroundRuns(String call) throws Exception {
        // Polls until the background page's WebView has been asked to run the call.
        Harness.waitFor(() -> {
            try {
                // Plays the page finishing on each poll once a client is set, since the program
                // runs the call only after its background page has loaded.
                if (shadowOf(Harness.webView("backgroundView")).getWebViewClient() != null)
                    Harness.pageLoaded("backgroundView");
                return ("javascript:" + call).equals(shadowOf(Harness.webView("backgroundView")).getLastLoadedUrl());
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        });
    }
}
