package rennevan.core.rss;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import rennevan.core.app2.AppController;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.json.JsonConverter;
import rennevan.core.net.FileCache;
import rennevan.core.net.HttpConnection;

/**
 * Loads remote feeds using the RSS protocol.
 */
public class FeedLoader implements FeedListener {

	/** Table channel information. */
	private Channel channel;

	/** Parse items for current feed. */
	private ArrayList items;

	/** Set when the feed could not be read or parsed. */
	private boolean failed;

	/** Progress indicator. */
	private HostCallbacks progress;

	
	/** Creates a new downloader. */
	public FeedLoader(HostCallbacks progress) {
		this.progress = progress;
	}
	

	/** 
	 * Fetches the feed stored in the given URL. If cached data has not yet
	 * expired this returns the data in JSON format. If it has expired this 
	 * tries to download the RSS feed from the URL and convert it to JSON.
	 * Returns null if there is no data. 
	 */
	public String loadFeed(String url, int maxAge) {
		String json = null;
		File cache = FileCache.getCachedFile(url);
		// Cached text is returned even when expired if there is no network.
		if (! FileCache.isExpired(cache, maxAge) || ! HttpConnection.isNetworkAvailable()) {
			json = FileCache.readText(cache);
		} else {
			channel = null;
			items = new ArrayList();
			failed = false;
			HttpConnection http = new HttpConnection();
			// The session token goes only to URLs containing this host name.
			if (url.contains("rennevan.com"))
				http.authToken = AppController.getSettings().get("token");
			progress.setBusy(true);
			int code = http.get(url);
			// A non-OK response returns null and leaves the cache untouched.
			if (code != HttpURLConnection.HTTP_OK) {
				progress.setBusy(false);
				return null;
			}
			RssParser parser = new RssParser(this);
			try {
				InputStream input = http.getInputStream();
				parser.parse(input);
			} catch (Exception e) {}
			progress.setBusy(false);
			// A feed that could not be read or parsed returns null and leaves the cache untouched.
			if (failed)
				return null;
			// Channel is null when the feed closed no channel element.
			json = JsonConverter.feedToJson(channel, items);
			FileCache.saveText(url, "rss.js", json);
		}
		return json;
	}

	public void onError(String message) {
		failed = true;
	}

	public void onChannel(Channel channel) {
		this.channel = channel;
	}

	public void onItem(FeedItem item) {
		items.add(item);
	}

	public void onFinished(String lastBuildDate) {
		
	}
	
}
