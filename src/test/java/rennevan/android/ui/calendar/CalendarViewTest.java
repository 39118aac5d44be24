/*
 * Opens the list screen as a calendar with pick as its callback and checks the month title and day
 * taps. The next and previous buttons and horizontal swipes on the grid change the month, checked
 * against a title built from the current date. A tap on a cell must call pick with that cell's
 * date at noon, which dayCall works out on its own with MonthDisplayHelper.
 */
package rennevan.android.ui.calendar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import Evsavan.main.MainActivity;
import Evsavan.sony.R;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    private View calendar;

    private void show() throws Exception {
        MainActivity activity = Harness.launch().get();
        Harness.call("_List", "setCallback", "pick");
        Harness.call("_List", "show", "calendar");
        Harness.idle();
        // The grid's root view also holds the month title and the next and previous buttons.
        calendar = ((View) activity.getContent()).findViewById(R.id.calendar_grid).getRootView();
    }

    private String title() {
        return ((TextView) calendar.findViewById(R.id.current_month)).getText().toString();
    }

    private static String month(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        // The full month name and year in the default locale, for the month offset months away
        // from now.
        return new SimpleDateFormat("MMMM yyyy").format(calendar.getTime());
    }

    /**
     * A down, a midway move and an up 10 ms apart; the test shows a right-to-left swipe moving to
     * the next month and left-to-right to the previous one.
     */
    private void swipe(GridView grid, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** The call a tap on the grid cell gives: the list's callback with the cell's date at noon. */
    private static String dayCall(int offset, int cell) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, offset);
        MonthDisplayHelper helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getFirstDayOfWeek());
        // Cells run row by row, seven to a row, so cell 17 is row 2, column 3; a cell outside the
        // shown month belongs to the month before when it is in the first row and to the month
        // after otherwise.
        int month = helper.getMonth() + (helper.isWithinCurrentMonth(cell / 7, cell % 7) ? 0 : cell < 7 ? -1 : 1);
        // GregorianCalendar is lenient by default, so a month of -1 or 12 rolls into the year
        // before or after.
        long date = new GregorianCalendar(helper.getYear(), month, helper.getDayAt(cell / 7, cell % 7), 12, 0).getTimeInMillis();
        return "javascript:pick(" + date + ")";
    }

    @Test
    public void monthButtonsAndSwipesSwitchTheMonthAndADayTapCallsTheCallbackWithItsDate() throws Exception {
        show();
        GridView grid = calendar.findViewById(R.id.calendar_grid);
        assertEquals(month(0), title());
        calendar.findViewById(R.id.next_month).performClick();
        assertEquals(month(1), title());
        swipe(grid, 300, 20);
        assertEquals(month(2), title());
        swipe(grid, 20, 300);
        calendar.findViewById(R.id.previous_month).performClick();
        assertEquals(month(0), title());

        grid.performItemClick(null, 17, 17);
        Harness.idle();
        assertEquals(dayCall(0, 17), Harness.lastCall());
    }

    @Test
    public void cellsOutsideTheMonthGiveDatesOfTheMonthsAround() throws Exception {
        show();
        GridView grid = calendar.findViewById(R.id.calendar_grid);
        // The negated index of this month, such as -4 in May, so the loop presses previous until
        // January is shown.
        int january = -Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i > january; i--)
            calendar.findViewById(R.id.previous_month).performClick();
        // Cell 41 of the six-row grid always falls in February, and cell 0 falls in December of
        // the year before unless January 1 opens the grid.
        grid.performItemClick(null, 0, 0);
        Harness.idle();
        assertEquals(dayCall(january, 0), Harness.lastCall());
        grid.performItemClick(null, 41, 41);
        Harness.idle();
        assertEquals(dayCall(january, 41), Harness.lastCall());
    }
}
