/*
 * Passes a tap on a day cell to the grid's current MonthAdapter, which turns the position into a
 * date and hands an action to the app controller.
 */
package rennevan.android.ui.calendar;

import android.view.View;
import android.widget.AdapterView;

final class DayClickListener implements AdapterView.OnItemClickListener {
	
	final CalendarView calendar;

	DayClickListener(CalendarView calendar) {
		this.calendar=calendar;
	}

	@Override
	public void onItemClick(AdapterView<?> gridView, View backgroundView, int position,
			long id) {
		
		// The adapter is looked up at click time, so a tap always goes to the adapter setEvents
		// installed last.
		MonthAdapter monthAdapter=(MonthAdapter)calendar.dayGrid.getAdapter();
		monthAdapter.addEventAt(position);
	}
	
}
