/*
 * Turns horizontal flings on the day grid into month changes: a leftward fling shows the next
 * month, a rightward one the previous. The thresholds are the device's scaled touch slop and
 * minimum fling velocity, read once in the constructor.
 */
package rennevan.android.ui.calendar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final CalendarView calendar;
	
	private final int minFlingVelocity;
	
	private final int touchSlop;

	public SwipeGestureListener(CalendarView calendar, Context context) {
		super();
		this.calendar=calendar;
		final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		this.touchSlop = viewConfiguration.getScaledTouchSlop();
		this.minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
	}

	@Override
	public boolean onFling(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {

		// The finger must end more than the slop to the left of its start and move faster than the
		// minimum speed: from x 300 to x 100 with a slop of 16 is 200 > 16, so the next month
		// shows.
		if ((firstEvent.getX() - lastEvent.getX()) > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
			calendar.showNextMonth();
		} else if ((lastEvent.getX() - firstEvent.getX()) > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
			calendar.showPreviousMonth();
		}

		// The fling is never reported as consumed.
		return false;
	}

}
