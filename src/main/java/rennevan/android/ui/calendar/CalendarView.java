/*
 * Builds the month calendar screen from an inflated layout: a weekday header, a swipeable day grid
 * inside a view switcher, a month title and next/previous buttons. Clicks, swipes and buttons all
 * come back through the listener classes to this object, which moves the grid's MonthAdapter and
 * refreshes the title. setEvents must run before any month change or title update, because those
 * methods cast and use the grid's current adapter.
 */
package rennevan.android.ui.calendar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.ItemList;
import rennevan.core.icons.IconRegistry;

public class CalendarView {
	
	private Context context;
	
	/**
	 * Package-private because DayClickListener reads the grid's adapter through it.
	 */
	GridView dayGrid;
	
	private TextView titleView;
	
	private ViewSwitcher switcher;
		
	private View rootView;

	public CalendarView(final Context context) {
		
		this.context=context;

		rootView=AppUtils.inflate(IconRegistry.calendarLayout);
		    
		switcher=(ViewSwitcher)rootView.findViewById(IconRegistry.calendarSwitcherId);

	    dayGrid=(GridView)rootView.findViewById(IconRegistry.calendarGridId);
	    
		// Taps on a day cell are turned into an action by the adapter, through DayClickListener.
		dayGrid.setOnItemClickListener(new DayClickListener(this));
		
	    //Add the swipe gesture handlers  
		GestureDetector  gestureDetector = new GestureDetector(context, new SwipeGestureListener(this, context));
	    // The grid's touches go to the gesture detector so a horizontal fling changes month.
	    dayGrid.setOnTouchListener(new GestureTouchListener(this, gestureDetector));
	    

	    //Show the days header
	    String[] dayLabels = MonthAdapter.getShortWeekdays();

	    
	    GridView headerGrid = (GridView) rootView.findViewById(IconRegistry.calendarDaysGridId);
	    // Header cells show the seven short weekday names, already ordered to start on the
	    // locale's first day of the week.
	    ArrayAdapter headerAdapter = new ArrayAdapter(context, IconRegistry.calendarHeaderItemLayout, dayLabels);
	    headerGrid.setAdapter(headerAdapter);
	    
	    
	    // The header is only a label row, so it takes neither clicks nor focus.
	    headerGrid.setClickable(false);
	    headerGrid.setFocusable(false);
	    
	    //Find the month title field
	    titleView=(TextView)rootView.findViewById(IconRegistry.currentMonthId);
	    
	    //This button allows the user to go to next month
	    ImageButton nextButton=(ImageButton)rootView.findViewById(IconRegistry.nextMonthId);
	    nextButton.setOnClickListener(new NextMonthListener(this));

	    //handle the previous button
	    ImageButton prevButton=(ImageButton)rootView.findViewById(IconRegistry.previousMonthId);
	    prevButton.setOnClickListener(new PreviousMonthListener(this));
	}
	
	/**
	 * Reads the title from the grid's adapter, so it needs setEvents to have installed a
	 * MonthAdapter first.
	 */
	private void updateTitle() {
		MonthAdapter monthAdapter=(MonthAdapter)dayGrid.getAdapter();
		titleView.setText(monthAdapter.getMonthTitle());
	}
	
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Each call replaces the adapter with a new MonthAdapter; its starting month comes from the
	 * list's scroll position, not from the month shown before.
	 */
	public void setEvents(ItemList itemList) {
		MonthAdapter monthAdapter=new MonthAdapter(dayGrid, itemList);
		dayGrid.setAdapter(monthAdapter);
		updateTitle();
	}
	
	protected final void showNextMonth() {
		
		// Content enters from the right and leaves to the left, the direction of a leftward swipe.
		switcher.setInAnimation(context, IconRegistry.inFromRightAnim);
        switcher.setOutAnimation(context, IconRegistry.outToLeftAnim);

        switcher.showNext();
        
		MonthAdapter monthAdapter=(MonthAdapter)dayGrid.getAdapter();
		// The adapter moves its month and redraws the grid; the title is updated after this so it
		// shows the new month.
		monthAdapter.showNextMonth();
		
		updateTitle();
	}

	protected final void showPreviousMonth() {

		switcher.setInAnimation(context, IconRegistry.inFromLeftAnim);
        switcher.setOutAnimation(context, IconRegistry.outToRightAnim);

        // Mirrors showNextMonth with the animations reversed and the adapter stepped back one
        // month.
        switcher.showPrevious();

		MonthAdapter monthAdapter=(MonthAdapter)dayGrid.getAdapter();
		monthAdapter.showPreviousMonth();
		
		updateTitle();
	}

}
