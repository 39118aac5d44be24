/*
 * Pairs a calendar provider event row id with its stored start time.
 */
package rennevan.core.contact;

/* package */
class EventRef {
	
	public EventRef(String eventId, long startTime) {
		this.eventId = eventId;
		this.startTime = startTime;
	}
	
	public String eventId;
	public long startTime;
}
