package rennevan.core.rss;

/** Holds feed channel information. */
public class Channel {
	
	/** Table title. */
	public String title;
	
	/** Last changed date. */
	public String lastBuildDate;
	
	/** Time to live value of the channel. */
	public String ttl;
	
}
