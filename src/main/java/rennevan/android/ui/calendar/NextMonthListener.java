/*
 * Moves the calendar forward one month when the next button is clicked, through
 * CalendarView.showNextMonth.
 */
package rennevan.android.ui.calendar;

import android.view.View;

final class NextMonthListener implements View.OnClickListener {
	
	final CalendarView calendar;

	NextMonthListener(CalendarView calendar) {
		this.calendar=calendar;
	}

	@Override
	public void onClick(View view) {
		calendar.showNextMonth();
	}
	
}
