package rennevan.core.rss;

import java.util.HashMap;

/**
 * Holds row data from feed items.
 */
public class FeedItem {
	
	/** Field values keyed by XML tag name. */
	public HashMap fields;
	
	/** Table title for this item. */
	public String channelTitle;

	
	/** Creates a new row object. */
	public FeedItem(String channelTitle) {
		this.channelTitle = channelTitle;
		this.fields = new HashMap(10);
	}
	
	/** Indicates if the item is marked as deleted. */
	public boolean isDeleted() {
		// Only the exact string "1" marks a deletion. A missing field or any other value reads as
		// not deleted.
		return "1".equals(fields.get("_deleted"));
	}
	
}
