/*
 * Moves the calendar back one month when the previous button is clicked, through
 * CalendarView.showPreviousMonth.
 */
package rennevan.android.ui.calendar;

import android.view.View;

final class PreviousMonthListener implements View.OnClickListener {
	
	final CalendarView calendar;

	PreviousMonthListener(CalendarView calendar) {
		this.calendar=calendar;
	}

	@Override
	public void onClick(View view) {
		calendar.showPreviousMonth();
	}
	
}
