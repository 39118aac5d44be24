/*
 * Robolectric tests of the task widget. Each test creates the tasks tables and adds rows through
 * the Harness bridge. It then places a widget with the shadow AppWidgetManager and gets the row
 * factory from WidgetService. Each row is inflated and reduced to a pipe-joined string for
 * comparison. The first test also reads the fill-in intent of the first row and starts
 * BaseActivity with it. A separate test checks that placing a second widget leaves the first one's
 * button working.
 */
package Evsavan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import Evsavan.sony.BaseActivity;
import Evsavan.sony.R;
import Evsavan.sony.WidgetProvider;
import Evsavan.sony.WidgetService;
import Evsavan.test.Harness;
import rennevan.core.util.DateFormatter;
import server.StandInServer;

/** The task widget: the user's open dated tasks, overdue in red, recurring marked; a tap opens the task. */
@RunWith(RobolectricTestRunner.class)
public class TaskWidgetTest {

    /**
     * Taken once per test, so the due dates inserted and the dates expected from DateFormatter use
     * the same base.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Creates the lists and tasks tables of the "tasks" app and one list, l1 "Home", whose name a
     * row shows when the task's listid is l1.
     */
    private static void tables() throws Exception {
        Harness.table("tasks", "lists", "id;name");
        Harness.table("tasks", "tasks", "id;name;duedate;priority;listid;frequency;status;owner");
        Harness.call("_Query", "insert", "tasks.lists", "id=l1;name=Home");
    }

    /**
     * Each call places a new widget and builds a new factory. onDataSetChanged is called here, as
     * a host does before reading rows, so getCount and getViewAt reflect the tables at the moment
     * of the call.
     */
    private static RemoteViewsFactory rows() {
        int widget = shadowOf(AppWidgetManager.getInstance(Harness.app())).createWidget(WidgetProvider.class, R.layout.appwidget);
        Intent list = new Intent(Harness.app(), WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(list);
        factory.onDataSetChanged();
        return factory;
    }

    private static View row(RemoteViewsFactory factory, int position) {
        // Applying the RemoteViews into a throwaway FrameLayout gives real views that findViewById
        // can search.
        return factory.getViewAt(position).apply(Harness.app(), new FrameLayout(Harness.app()));
    }

    /** A row as "name|date|colour|list|recurring icon shown". */
    private static String text(View row) {
        TextView date = row.findViewById(R.id.secondline);
        TextView list = row.findViewById(R.id.label);
        // A hidden list label adds nothing, so a task without a list renders as "...||true" or
        // "...||false".
        return ((TextView) row.findViewById(R.id.firstline)).getText() + "|" + date.getText() + "|" + date.getCurrentTextColor()
                + "|" + (list.getVisibility() == View.VISIBLE ? list.getText() : "") + "|"
                + (row.findViewById(R.id.icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listsOpenTasksAndATapOpensOne() throws Exception {
        // The tasks script with viewTask must be installed before launch, for the page opened by
        // the tap to run Tasks.viewTask.
        Harness.installScript("tasks", Harness.script("tasks", "function viewTask(id) { }"));
        StandInServer server = Harness.server();
        Harness.launch();
        Harness.signUp("ann@corp.example");
        tables();
        // t1 is due an hour ago (3600000 ms), is in list l1 and has a frequency, so its row is
        // red, labelled Home and shows the recurring icon. t2 is due in a day (86400000 ms) and
        // has no list, so its row is black, unlabelled and shows no icon.
        Harness.call("_Query", "insert", "tasks.tasks", "id=t1;name=Call Bob;status=0;owner=ann;listid=l1;frequency=7;duedate=" + (now - 3600000));
        Harness.call("_Query", "insert", "tasks.tasks", "id=t2;name=Send quote;status=0;owner=ann;duedate=" + (now + 86400000));

        RemoteViewsFactory factory = rows();
        assertEquals(2, factory.getCount());
        // 0xFFB52425 is an int literal, so it concatenates as the same signed decimal that
        // getCurrentTextColor returns.
        assertEquals("Call Bob|" + DateFormatter.formatDateTrimmed(now - 3600000, false) + "|" + 0xFFB52425 + "|Home|true",
                text(row(factory, 0)));
        assertEquals("Send quote|" + DateFormatter.formatDateTrimmed(now + 86400000, false) + "|" + Color.BLACK + "||false",
                text(row(factory, 1)));

        RemoteViews first = factory.getViewAt(0);
        // With this flag, apply stores the row's fill-in intent as a tag under the framework's
        // "fillInIntent" id, and the next lines read it back through its mFillIntent field.
        first.addFlags(2); // what a collection does with its rows (FLAG_WIDGET_IS_COLLECTION_CHILD)
        View tapped = first.apply(Harness.app(), new FrameLayout(Harness.app()));
        Intent fillIn = ReflectionHelpers.getField(
                tapped.getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android")), "mFillIntent");
        assertEquals(BaseActivity.class.getName(), fillIn.getComponent().getClassName());
        // Starting BaseActivity with the fill-in intent must end with the page running
        // Tasks.viewTask for t1, which opened waits for.
        Robolectric.buildActivity(BaseActivity.class, fillIn).setup();
        Harness.opened("javascript:Tasks.viewTask('t1')");
        server.stop();
    }

    /** A second widget placed leaves the first one's buttons working. */
    @Test
    public void eachPlacedWidgetKeepsItsButtons() {
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Harness.app()));
        int first = widgets.createWidget(WidgetProvider.class, R.layout.appwidget);
        widgets.createWidget(WidgetProvider.class, R.layout.appwidget);
        // The click goes to the first widget's icon after the second widget is placed, and it must
        // still start an activity whose FUNC_CALL is Tasks.newTask().
        widgets.getViewFor(first).findViewById(R.id.icon).performClick();
        assertEquals("Tasks.newTask()", shadowOf(Harness.app()).getNextStartedActivity().getStringExtra("FUNC_CALL"));
    }

    /** Only open (0), dated, the user's own tasks, by due date; nobody signed in lists none. */
    @Test
    public void onlyTheUsersOpenDatedTasksInDueOrder() throws Exception {
        tables();
        Harness.call("_Query", "insert", "tasks.tasks", "id=t1;name=Later;status=0;owner=ann;duedate=" + (now + 7200000));
        Harness.call("_Query", "insert", "tasks.tasks", "id=t2;name=Sooner;status=0;owner=ann;listid=x;duedate=" + (now + 3600000));
        Harness.call("_Query", "insert", "tasks.tasks", "id=t3;name=Done;status=1;owner=ann;duedate=" + now);
        Harness.call("_Query", "insert", "tasks.tasks", "id=t4;name=Undated;status=0;owner=ann;duedate=100");
        Harness.call("_Query", "insert", "tasks.tasks", "id=t6;name=Bobs;status=0;owner=bob;duedate=" + now);
        // No sign-up has happened in this test, so no username is set and even ann's tasks give no
        // rows.
        assertEquals(0, rows().getCount());

        Harness.call("Settings", "set", "username", "ann");
        RemoteViewsFactory factory = rows();
        // Of the five tasks, t3 is done (status 1), t4 has duedate 100 and counts as undated, and
        // t6 is bob's, which leaves t1 and t2.
        assertEquals(2, factory.getCount());
        // Sooner comes first because it is due an hour earlier. Its listid x has no row in lists,
        // so its label is empty, matched by "||false".
        assertTrue(text(row(factory, 0)).matches("Sooner\\|.*\\|\\|false"));
        assertTrue(text(row(factory, 1)).startsWith("Later|"));
    }
}
