package rennevan.core.rss;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * SAX XML parser for reading RSS feeds from app servers.
 */
public class RssParser extends DefaultHandler {
	
	/** Table channel information. */
	private Channel channel;
	
	/** Current table row. */
	private FeedItem item;
	
	/** Notify client when channels and rows are loaded. */
	private FeedListener listener;

	/** Latest build date for this feed. */
	private String lastBuildDate;

	/** Character data accumulated for current XML element. */
	private StringBuilder text;
	
	/** State of parser. */
	private short state;
	
	/** Current level in XML hierarchy. */
	private short depth;

	
	/** Creates a new feed parser. */
	public RssParser(FeedListener listener) {
		this.listener = listener;
	}
	

	/**
	 * Returns "" when no character data arrived since the last element boundary, so empty elements
	 * give an empty string, not null.
	 */
	private String currentText() {
		return text != null ? text.toString() : ""; 
	}

	
	/** Parses an input stream using the SAX parser. */
	public void parse(InputStream stream) {
		// Resets all state so one parser can read several streams in turn.
		state = 0;
		text = null;
		depth = 0;
		
		channel = null;
		item = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(this);
			// Never resolve external entities
			reader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Empty input makes every external entity expand to nothing, so the parse
					// needs no file or network access.
					return new InputSource(new StringReader(""));
				}
			});
			reader.parse(new InputSource(stream));
		} catch (ParserConfigurationException e) {
			// Failures reach the caller only through onError; parse itself never throws.
			listener.onError(e.getMessage());
		} catch (SAXException e) {
			listener.onError(e.getMessage());
		} catch (IOException e) {
			listener.onError(e.getMessage());
		} catch (Exception e) {
			listener.onError(e.getMessage());
		}
	}

	@Override
	public void characters(char[] chars, int start, int length) {
		// SAX may deliver one element's text in several chunks, so they are appended.
		if (text == null)
			text = new StringBuilder();
		text.append(chars, start, length);
	}

	@Override
	public void endDocument() {
		listener.onFinished(lastBuildDate);
	}

	@Override
	public void endElement(String ns, String name, String qname) {
		// States: 0 between elements, 1 title, 2 lastBuildDate, 3 ttl, 4 inside an item. Depth
		// still counts this element: root 1, channel 2, channel children 3, item fields 4.
		switch (state) {
			case 0: // End of channel
				if (depth == 2 && "channel".equals(name)) {
					listener.onChannel(channel);
					channel = null;
				}
				break;
			case 1:	// title
				if (depth == 3) {
					channel.title = currentText();
					state = 0;
				}
				break;
			case 2:	// lastBuildDate
				if (depth == 3) {
					channel.lastBuildDate = currentText();
					state = 0;
				}
				break;
			case 4:	// Reading item fields
				// A field element with no character data leaves text null and is not stored, so it
				// reads as absent rather than "".
				if (depth == 3 && "item".equals(name)) {
					listener.onItem(item); // Provide item to listener
					item = null;
					state = 0;
				} else if (depth == 4 && text != null) {
					// Save field value using XML tag name				
					item.fields.put(name, currentText());
				}
				break;
			case 3: // ttl
				if (depth == 3) {
					channel.ttl = currentText();
					state = 0;
				}
				break;
		}
		// Cleared at every end so a parent element never sees a child's text.
		text = null;
		depth--;
	}

	@Override
	public void startElement(String ns, String name, String qname, Attributes attributes) {
		switch (depth) {
			case 0:
				// The root element's lbd attribute is the feed build date; null when absent.
				lastBuildDate = attributes.getValue("lbd");
				break;
			case 1:
				if ("channel".equals(name))
					channel = new Channel();
				break;
			case 2:
				if ("item".equals(name)) {
					state = 4; // processing the fields of a new item
					// Items take the channel title read so far, so items before the channel's
					// title element get a null title.
					item = new FeedItem(channel != null ? channel.title : null);
				} else if ("title".equals(name))
					state = 1;
				else if ("lastBuildDate".equals(name))
					state = 2;
				else if ("ttl".equals(name))
					state = 3;
				break;
		} 
		// Incremented after the switch, so the switch sees the parent's level: root 0, channel 1,
		// channel children 2.
		depth++;
		text = null;
	}
	
}
