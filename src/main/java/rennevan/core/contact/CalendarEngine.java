/*
 * Keeps Rennevan records mirrored as events in one local calendar of the Android calendar
 * provider. create() finds or makes that calendar and returns null if neither works, so callers
 * must check for null. applyChange() is the entry point for a feed item: it copies the fields into
 * a ParamList for saveEvent(), which inserts or updates, or it sends deletions to deleteEvent().
 * Every event lookup goes through findEvent(), which maps the record id stored in CUSTOM_APP_URI
 * to the provider's own row id. The calendar id and the cached username are shared state that
 * deleteCalendar() clears.
 */
package rennevan.core.contact;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.util.Log;

import java.util.Iterator;
import java.util.TimeZone;

import rennevan.core.app2.AppController;
import rennevan.core.database.ParamList;
import rennevan.core.feature.DueUtil;
import rennevan.core.feature.PipeStrings;
import rennevan.core.rss.FeedItem;

@SuppressLint("NewApi")
public class CalendarEngine {
	
	private final static Uri calendarsUri;
	private final static Uri eventsUri;

	static {
		calendarsUri = CalendarContract.Calendars.CONTENT_URI; 
		eventsUri = CalendarContract.Events.CONTENT_URI;
	}
	
	ContentResolver resolver;
	/**
	 * -1 means no calendar. applyChange() checks for it; the other public methods do not.
	 */
	long calendarId = -1;
	/**
	 * Filled lazily from the settings by isOwner() and cleared by deleteCalendar(), so the next
	 * check reads it again.
	 */
	String username;
	
	private CalendarEngine(ContentResolver resolver, long calendarId) {
		this.resolver = resolver;
		this.calendarId = calendarId;
	}
	
	/**
	 * Finds the local calendar owned by the "Rennevan" account. Returns -1 when there is none.
	 */
	private static long findCalendarId(ContentResolver resolver) {
		String[] projection = new String[] { CalendarContract.Calendars._ID };
        String selection = CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=? ";
        String[] selectionArgs = new String[] { "Rennevan", CalendarContract.ACCOUNT_TYPE_LOCAL };
        // Matches on both the account name and the local account type, the same pair
        // insertCalendar() writes, so a calendar it created is found on the next call.
        Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null);
        long id = -1;
        if (c.moveToFirst()) {
            id = c.getLong(0);
        }
        c.close();
        return id;
	}
	
	public static CalendarEngine create(Context context) {
		
		ContentResolver resolver = context.getContentResolver();
		long calendarId = -1;
		try {
			
			// Any exception from the query or the insert is caught below and leaves calendarId at
			// -1, so create() returns null.
			calendarId = findCalendarId(resolver);
			if (calendarId == -1)
				calendarId = insertCalendar(resolver);
			
		} catch (Exception e) {
			Log.d("CalendarEngine", "Cannot created Calendar " + e.getMessage());
		}
		
		if (calendarId == -1) {
			return null;
		}
		return new CalendarEngine(resolver, calendarId);
	}
	
	private static long insertCalendar(ContentResolver resolver)  {
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, "Rennevan");
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cv.put(CalendarContract.Calendars.NAME, "Events");
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Events");
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, 0x326BBB);
        // The provider's contributor level, which allows events to be edited.
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_CONTRIBUTOR);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Rennevan");
        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The provider accepts a new calendar through the sync-adapter URI. The returned URI ends
        // in the new row id, which parseLong turns into the calendar id.
        Uri newUri = resolver.insert(buildCalendarUri(), cv);
        return Long.parseLong(newUri.getLastPathSegment());
	}
	
	private static Uri buildCalendarUri() {
		// A CALLER_IS_SYNCADAPTER call also needs the account name and type as query parameters;
		// both match what insertCalendar() stores.
		return calendarsUri.buildUpon()
        		.appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER,"true")
        		.appendQueryParameter(Calendars.ACCOUNT_NAME, "Rennevan")
        		.appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        		.build();
	}
	
	private boolean isOwner(String owner) {
		// A null or empty owner counts as owned, so records without an owner are kept. Otherwise
		// PipeStrings.containsPart decides by checking the owner string against the username.
		boolean own = true;
		if (owner != null && owner.length() != 0) {
			if (username == null) 
				username = AppController.getSettings().get("username");
			own = PipeStrings.containsPart(owner, username);
		}
		return own;
	}
	
    /**
     * Events are linked to Rennevan records by CUSTOM_APP_URI, which holds the record id.
     */
    private EventRef findEvent(String customAppUri) {
		
    	EventRef result = null;
    	
    	String[] projection = new String[] { CalendarContract.Events._ID, CalendarContract.Events.DTSTART };
    	String selection = CalendarContract.Events.CUSTOM_APP_URI + "=?";
    	String[] selectionArgs = new String[] {customAppUri};

        Cursor c = resolver.query(eventsUri, projection, selection, selectionArgs, null);
        // Return the first event (if any)
        if (c.moveToFirst()) {
        	// The row id is kept as a string, and callers only use it as a selection argument. The
        	// start time is kept so that updateEvent() can send it again.
        	String id = c.getString(0);
        	long date = c.getLong(1);
            result = new EventRef(id, date);
        }
        c.close();
        return result;
    }
    	
	// ----------> Public Interface -----------------------------------------

	public void deleteCalendar() {
		try {
			// Deleting this row id through the sync-adapter URI removes the calendar row itself,
			// and the engine is left without a calendar id.
			Uri uri = ContentUris.withAppendedId(
					buildCalendarUri(), calendarId);
			resolver.delete(uri, null, null);
			calendarId = -1;
			username = null;
		} catch (Exception e) {
			Log.d("CalendarEngine", "Exception deleteCalendar(): " + e.getMessage());
		}
	}
	
    public void deleteEvent(String eventId) {
    	// eventId here is the Rennevan record id, not the provider row id. findEvent() translates
    	// it, and an unknown id is only logged.
    	EventRef event = findEvent(eventId);
    	if (event == null) {
    		Log.d("CalendarEngine", "Error: Google Event not found for id: " + eventId);
    		return;
    	}
    	
    	String selection = CalendarContract.Events._ID + "=?";
        String[] selectionArgs = new String[] {String.valueOf(event.eventId)};
    	resolver.delete(eventsUri, selection, selectionArgs);
    }
	
    public void updateEvent(String eventId, String columnName, String columnValue) {
    	EventRef event = findEvent(eventId); 
    	if (event == null) {
    		Log.d("CalendarEngine", "Error: Google Event not found for id: " + eventId);
    		return;
    	} 
    	
    	ContentValues values = new ContentValues();
		// Each call changes one column. An unrecognised columnName leaves values empty, and the
		// update is still issued with those empty values.
		if ("name".equals(columnName)) {
			values.put(Events.TITLE, columnValue);
		}
		else if ("location".equals(columnName)) {
			values.put(Events.EVENT_LOCATION, columnValue);
		}
		else if ("note".equals(columnName)) {
			values.put(Events.DESCRIPTION, columnValue);
		}
		else if ("date".equals(columnName)) {
			try {
				// A value that does not parse as a long is only logged. For example, "abc" leaves
				// values empty.
				long date = Long.parseLong(columnValue);
				values.put(Events.DTSTART, date);
			} catch (Exception e) {
				Log.d("CalendarEngine", e.getMessage());
			}
		}
		else if ("enddate".equals(columnName)) {
	    	try {
				long enddate = Long.parseLong(columnValue);
				values.put(Events.DTEND, enddate);
				// The stored start is written back with the new end, so the update carries both
				// bounds of the event.
				values.put(Events.DTSTART, event.startTime);
			} catch (Exception e) {
				Log.d("CalendarEngine", e.getMessage());
			}
		}
		
		String selection = "(" + Events._ID + " = ?)";
        String[] selectionArgs = new String[] {String.valueOf(event.eventId)};
		resolver.update(eventsUri, values, selection, selectionArgs);
    }
	
	public void saveEvent(ParamList fields) {

		String id = fields.get("id");
		// Without an id there is nothing to link the event to, so all the other fields are
		// ignored.
		if (id == null || id.length() == 0) return;
		
		String name = fields.get("name");
		String date = fields.get("date");
		String enddate = fields.get("enddate");
		String owner = fields.get("owner");
		String location = fields.get("location");
		String note = fields.get("note");
		
		// delete irrelevant entries
		if (!isOwner(owner)) {
			// Records owned by other users are removed from the calendar instead of being saved.
			deleteEvent(id);
			return;
		}
    	
    	// pre-process date and enddate as long
    	long startTime = (date != null && date.length() > 0 ? Long.parseLong(date) : 0);
    	// A non-numeric date throws NumberFormatException out of this method. An empty or absent
    	// date becomes 0.
    	long endTime = (enddate != null && enddate.length() > 0 ? Long.parseLong(enddate) : 0);
    	
    	// update database
    	ContentValues values = new ContentValues();
    	EventRef existing = findEvent(id);
    	// Only a new event gets the link id, the calendar and the time zone. An update changes
    	// only the fields that are present below.
    	boolean inserting = (existing == null);
    	if (inserting) {
    		// no point to insert events older than the minimum date
    		if (startTime < DueUtil.getMinimumDate()) return;
    		if (name == null) name = "#No Name";
    		values.put(Events.CUSTOM_APP_URI, id);
	        values.put(Events.CALENDAR_ID, calendarId);
	        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
    	}
    	
        if (name != null) values.put(Events.TITLE, name);
    	// A zero time means the field was missing, so the stored value is kept. A new event needs an
    	// end, so without one it ends when it starts.
    	if (startTime > 0) values.put(Events.DTSTART, startTime);
    	if (endTime > 0) values.put(Events.DTEND, endTime);
    	else if (inserting) values.put(Events.DTEND, startTime);
    	if (location != null) values.put(Events.EVENT_LOCATION, location);
    	if (note != null) values.put(Events.DESCRIPTION, note);
    		
    	if (inserting) {
	        Uri uri = resolver.insert(eventsUri, values);
	        // The last segment of the insert URI is the new row id, and it is only logged.
	        Log.d("Calendar", uri.getLastPathSegment());
    	}
    	else {
    		String selection = "(" + Events._ID + " = ?)";
            // The update goes by the provider row id found through the record id, so the link
            // column never changes.
            String[] selectionArgs = new String[] {String.valueOf(existing.eventId)};
    		resolver.update(eventsUri, values, selection, selectionArgs);
    	}
	}
	
	/**
	 * Does nothing when no calendar id is set, for example after deleteCalendar().
	 */
	public void applyChange(FeedItem feedItem) {		
		// if calendar is not found 
		if (calendarId == -1) return;
		
		if (!feedItem.isDeleted()) {
			ParamList paramList = new ParamList();
			// Every field value is cast to String, so a non-String value in feedItem.fields throws
			// ClassCastException here.
			Iterator iter = feedItem.fields.keySet().iterator();
			while(iter.hasNext()) {
				String key = (String)iter.next();
				paramList.put(key, (String)feedItem.fields.get(key));
			}
			saveEvent(paramList);			
		}
		else {
			// A deleted item only needs its id, which findEvent() maps to the provider row.
			deleteEvent((String)feedItem.fields.get("id"));
		}
	}
	
}
