/*
 * Supplies a fixed 42-cell month grid: each cell shows a day number, a today highlight and a busy
 * indicator. The constructor groups the list's items by formatted date, and getView looks up each
 * cell's date in that map to get its busy count. The shown month is tracked twice, in the
 * MonthDisplayHelper and as an offset in months from today; the next and previous calls move both
 * together. A tap becomes an action whose key combines the list caption and the day's time in
 * milliseconds.
 */
package rennevan.android.ui.calendar;

import android.graphics.Color;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import rennevan.android.ui.list.BaseItemAdapter;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;
import rennevan.core.feature.DateFields;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DueUtil;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;
import rennevan.core.icons.IconRegistry;
import rennevan.core.json.JsStringUtil;
import rennevan.core.util.DateFormatter;

public class MonthAdapter extends BaseItemAdapter {
	
	/**
	 * Keys are dates formatted by DateFormatter, values are the item's value strings, later parsed
	 * into a count; an item with the same date as an earlier one replaces it.
	 */
	private HashMap eventsByDate;
	
	private View parentView;
	
	/**
	 * Offset from current month in months
	 */
	private int monthOffset;

	private MonthDisplayHelper monthHelper;

	/**
	 * The list caption, used as the call name in the action key; when it is null addEventAt does
	 * nothing.
	 */
	private String calendarName;
	
	public MonthAdapter(View parentView, ItemList itemList) {
		super();
		this.parentView=parentView;
		this.calendarName=itemList.caption;
		
		//Collect the items by date for counting per day
		eventsByDate=new HashMap();
		for(int x=0;x<itemList.getCount();x++) {
			FormField item=itemList.getItem(x);
			// Items without a raw value have no date and are left out of the count.
			if(item.rawValue!=null) {
				//Parse date from raw value and create a date value string
				String dateValue=DateFormatter.formatDate(DateUtil.parseDate(item.rawValue));
				eventsByDate.put(dateValue, item.value);
				
			}
		}
		
		//Set the offset according to the scroll position
		monthOffset=itemList.scrollPosition;
		
		// Today moved by the offset: Calendar.add rolls the year, so an offset of -3 from February
		// gives November of the year before.
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.MONTH, monthOffset);
		
		monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getFirstDayOfWeek());
	}
	
	/**
	 * Formats the millis with the same DateFormatter as the map keys so the lookup matches; a date
	 * with no entry counts as 0.
	 */
	private int getBusyCountAt(long dateMillis) {
		if(eventsByDate!=null) {
			String dateValue=DateFormatter.formatDate(dateMillis);
			if(eventsByDate.containsKey(dateValue)) {
				return DateUtil.parseCount((String)eventsByDate.get(dateValue));
			}		
		}
		return 0;
	}	

	/**
	 * DateFormatSymbols gives names at indexes 1 to 7 with Sunday at 1, so the loop rotates from
	 * the first day of the week: with Monday as first day (2) the indexes are 2 to 7 and then 8,
	 * which wraps to 1, Sunday last.
	 */
	public static String[] getShortWeekdays() {
		String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
		
		int firstDayOfWeek=Calendar.getInstance().getFirstDayOfWeek();

		String[] shortdays=new String[7];
		for(int x=0;x<7;x++) {
			int index=firstDayOfWeek+x;
			// Only values above 7 wrap, so index 7 itself stays Saturday.
			if(index>7) {
			    index=index % 7;
			}
			shortdays[x]=shortWeekdays[index];		
		}
		
		return shortdays;	
	}
	
	/**
	 * Turns a grid position into that cell's date at midday, including cells that belong to the
	 * neighbouring months.
	 */
	private long getDateMillisAt(int position) {
		final int dow;
		final int row;
		DateFields date=new DateFields();

		// Position 9 is row 1, column 2.
		dow = position % 7;
		row = position / 7;
		
		date.year=monthHelper.getYear();
		date.month=monthHelper.getMonth();
		date.day=monthHelper.getDayAt(row, dow);
		date.hour=12;
		
		//Get the date in milliseconds
		if(!monthHelper.isWithinCurrentMonth(row, dow)) {
			//just go back/forward to the prev/next month
			if(row==0) {
				// Out-of-month cells in the first row belong to the previous month, those in later
				// rows to the next; January minus one becomes December of the year before.
				date.month--;
				//Handle the wrap around
				if(date.month<Calendar.JANUARY) {
					date.year--;
					date.month=Calendar.DECEMBER;
				}
			} else {
				date.month++;
				if(date.month>Calendar.DECEMBER) {
					date.year++;
					date.month=Calendar.JANUARY;
				}
			}
		}
		return DueUtil.toMillis(date);
	}
		
	/**
	 * Passes an action for the date at the given grid position to the app controller
	 * @param position Position of the day in the month grid
	 */
	public final void addEventAt(int position) {
		
		// The action is passed along with monthOffset, the shown month's distance from today.
		long dateMillis=getDateMillisAt(position);
		if(calendarName!=null) {
			FormField item=new FormField();
			item.key=JsStringUtil.formatCallWithLong(calendarName, dateMillis);
			AppController.getInstance().handleAction(item, monthOffset);
		}
	}
	
	/**
	 * The helper and monthOffset move in step so the title, the cells and the offset in actions
	 * agree; notifyDataSetChanged redraws all cells.
	 */
	public void showNextMonth(){
		monthHelper.nextMonth();
		monthOffset++;
		notifyDataSetChanged();
	}

	public void showPreviousMonth(){
		monthHelper.previousMonth();
		monthOffset--;
		notifyDataSetChanged();
	}

	public String getMonthTitle() {
		Date date=new GregorianCalendar(monthHelper.getYear(), monthHelper.getMonth(), 1).getTime();
		// Formats with the default locale: full month name followed by the four-digit year.
		DateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
		return monthYearFormat.format(date);
	}
	
	@Override
	public int getCount() {
		// Six rows of seven days, enough for any month: a 31-day month that starts on the last
		// weekday column spans six rows.
		return 42;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view=convertView;

		// Recycled cells keep their old text, visibility and busy count, so each branch below
		// resets them.
		if(view==null) {
			view = AppUtils.inflate(IconRegistry.calendarItemLayout);
		}
		
		// Each cell is at least a sixth of the grid's height, less one pixel.
		view.setMinimumHeight(parentView.getHeight()/6-1);
		
		final int dow;
		final int row;
		dow = position % 7;
		row = position / 7;
		view.setPadding(0,1,0,0);
		// For cells outside the month this is the neighbouring month's day number.
		int dayOfMonth = monthHelper.getDayAt(row, dow);
		
		TextView day = (TextView)view.findViewById(IconRegistry.dateId);
		BusyView busy = (BusyView)view.findViewById(IconRegistry.busyId);
		
		day.setText(String.valueOf(dayOfMonth));
			
		long millis=getDateMillisAt(position);
		boolean isToday=DueUtil.isToday(millis);
		int busyCount=getBusyCountAt(millis);
		
		int backgroundId;
		
		int busyColor=Color.WHITE;
		int color;
		// Today gets its own background with white text and bars; other days use grey bars and
		// dark text.
		if(isToday) {
			backgroundId=IconRegistry.calTodayBackgroundDrawable;
			color=Color.WHITE;
		} else {
			busyColor=0xffbbbbbb;
			color=0xff404040;
			backgroundId=IconRegistry.calItemBackgroundDrawable;
		}
			
		View background = view.findViewById(IconRegistry.frameId);
		
		if (monthHelper.isWithinCurrentMonth(row, dow)) {
			background.setBackgroundResource(backgroundId);
			busy.setColor(busyColor);
			day.setVisibility(View.VISIBLE);
			day.setTextColor(color);
			busy.setCount(busyCount);
		} else {
			// Cells outside the month keep the background but hide the day number and drop their
			// busy bars.
			background.setBackgroundResource(backgroundId);
			busy.setCount(0);
			day.setVisibility(View.GONE);
		}
		// BusyView draws from its stored count, so it must redraw after the count and color
		// change.
		busy.invalidate();

		return view;
	}

}
