package rennevan.core.rss;

/** Interface for providing feed data to other objects. */
public interface FeedListener {
	
	/** Callback for error while parsing the feed. */
	void onError(String message);

	/** Callback after a channel element is closed. */
	void onChannel(Channel channel);
	
	/** Callback after a feed item is parsed. */
	void onItem(FeedItem item);

	/** Callback after entire feed is read. */
	void onFinished(String lastBuildDate);
	
}
