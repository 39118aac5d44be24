/*
 * Sends every touch on the day grid to the gesture detector built in CalendarView, whose
 * SwipeGestureListener changes month on a horizontal fling.
 */
package rennevan.android.ui.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	
	final CalendarView calendar;
	
	private final GestureDetector gestureDetector;

	GestureTouchListener(CalendarView calendar, GestureDetector detector) {
		this.calendar=calendar;
		this.gestureDetector=detector;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// When the detector returns false the grid still handles the event itself, which keeps
		// scrolling and item clicks working.
		return gestureDetector.onTouchEvent(motionevent);
	}
}
