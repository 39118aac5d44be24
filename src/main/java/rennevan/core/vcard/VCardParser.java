package rennevan.core.vcard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import rennevan.core.contact.Contact;

/**
 * Reads the cards of a vCard (2.1, 3.0) stream into contacts.
 */
public class VCardParser {

	/** Returns the contacts read, none when the stream holds no card. */
	public static ArrayList<Contact> parse(InputStream in) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			Contact contact = null;
			String line = null;
			String next;
			// Keeps one line in hand until next shows it is not continued; after the end of the
			// stream one more pass, with next null, flushes the last line.
			while ((next = reader.readLine()) != null || line != null) {
				if (next != null && line != null) {
					// a line starting with a space or tab continues the one before
					if (next.startsWith(" ") || next.startsWith("\t")) {
						// Folding: the single leading space or tab is dropped, so "NOTE:ab" and "
						// cd" become "NOTE:abcd".
						line += next.substring(1);
						continue;
					}
					// a quoted-printable value ending in "=" continues on the next line
					if (line.endsWith("=") && isQuotedPrintable(line)) {
						// Soft line break: "a=" followed by "b" becomes "ab". Only the head before
						// the colon is checked for the encoding.
						line = line.substring(0, line.length() - 1) + next;
						continue;
					}
				}
				if (line != null)
					contact = readProperty(line, contact, contacts);
				line = next;
			}
		} catch (IOException e) {
		}
		// After a read error, the cards already ended are returned; a card without END is never
		// added.
		return contacts;
	}

	private static boolean isQuotedPrintable(String line) {
		int colon = line.indexOf(':');
		// colon > 0: a line that starts with ":" has no head.
		return colon > 0 && line.substring(0, colon).toUpperCase().contains("QUOTED-PRINTABLE");
	}

	/** Applies one property line to the current card; returns the card still open, if any. */
	private static Contact readProperty(String line, Contact contact, ArrayList<Contact> contacts) {
		int colon = line.indexOf(':');
		if (colon < 0)
			return contact;
		// Upper case, so property names and types match in any case; the value keeps its case.
		String head = line.substring(0, colon).toUpperCase();
		String value = line.substring(colon + 1);
		if (isQuotedPrintable(line))
			value = decodeQuotedPrintable(value);
		// drop a group prefix such as "item1."
		String name = head.split(";")[0];
		// With no '.', indexOf gives -1 and the whole name is kept: "ITEM1.EMAIL" becomes "EMAIL".
		name = name.substring(name.indexOf('.') + 1);

		// A new BEGIN drops an open card that had no END.
		if ("BEGIN".equals(name) && "VCARD".equalsIgnoreCase(value.trim()))
			return new Contact();
		// Lines outside a card are ignored.
		if (contact == null)
			return null;
		if ("END".equals(name)) {
			contacts.add(contact);
			return null;
		}

		ArrayList<String> parts = split(value, ';');
		String text = split(value, '\n').get(0); // a line holds no newline: this only unescapes
		// A property with an empty value changes nothing.
		if (text.length() == 0)
			return contact;
		// FN always wins: N sets the name only while none is set, and a later FN overwrites it.
		if ("FN".equals(name))
			contact.name = text;
		else if ("N".equals(name) && contact.name == null) {
			// family;given;... is shown as "given family"
			String full = ((parts.size() > 1 ? parts.get(1) : "") + " " + parts.get(0)).trim();
			// "Lee;Ann" gives "Ann Lee"; "Lee" alone gives "Lee".
			if (full.length() > 0)
				contact.name = full;
		}
		else if ("TITLE".equals(name))
			contact.jobTitle = text;
		else if ("NOTE".equals(name))
			contact.note = text;
		else if ("URL".equals(name) && contact.webpage == null)
			contact.webpage = text;
		else if ("EMAIL".equals(name) && contact.email == null)
			contact.email = text;
		else if ("TEL".equals(name)) {
			// Checks the whole head, so "TEL;TYPE=CELL" goes to mobile. FAX is tested first, so a
			// number typed both CELL and FAX goes to fax.
			if (head.contains("FAX")) {
				if (contact.fax == null) contact.fax = text;
			} else if (head.contains("CELL")) {
				if (contact.mobile == null) contact.mobile = text;
			} else if (contact.phone == null)
				contact.phone = text;
		}
		else if ("ADR".equals(name) && contact.street == null && contact.city == null) {
			// Parts 0 and 1 (post office box, extended address) are skipped. Only the first ADR
			// with a street or city is kept.
			contact.street = part(parts, 2);
			contact.city = part(parts, 3);
			contact.state = part(parts, 4);
			contact.zipcode = part(parts, 5);
			contact.country = part(parts, 6);
		}
		else if ("ORG".equals(name))
			contact.companyName = part(parts, 0);
		else if ("CATEGORIES".equals(name)) {
			// Replaced, so a later CATEGORIES line overrides an earlier one.
			contact.groupNames = new ArrayList();
			// Split on the raw value, so an escaped "\," stays inside its category.
			for (String category : split(value, ','))
				if (category.length() > 0)
					contact.groupNames.add(category);
		}
		return contact;
	}

	/** The part at index, or null when it is missing or empty. */
	private static String part(ArrayList<String> parts, int index) {
		// Returns null when the part is missing or empty.
		return index < parts.size() && parts.get(index).length() > 0 ? parts.get(index) : null;
	}

	/** Splits on the separators that are not escaped, and unescapes each part. */
	private static ArrayList<String> split(String value, char separator) {
		ArrayList<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// "\n" and "\N" become a newline, any other escaped character stands for itself, and a
			// backslash at the very end is kept.
			if (c == '\\' && i + 1 < value.length()) {
				char escaped = value.charAt(++i);
				part.append(escaped == 'n' || escaped == 'N' ? '\n' : escaped);
			} else if (c == separator) {
				parts.add(part.toString().trim());
				part.setLength(0);
			} else
				part.append(c);
		}
		parts.add(part.toString().trim());
		return parts;
	}

	private static String decodeQuotedPrintable(String value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// "=" needs two following characters that are hex digits; otherwise it is kept as it
			// is.
			int high = (c == '=' && i + 2 < value.length()) ? Character.digit(value.charAt(i + 1), 16) : -1;
			int low = high >= 0 ? Character.digit(value.charAt(i + 2), 16) : -1;
			if (low >= 0) {
				bytes.write(high * 16 + low);
				i += 2;
			} else
				bytes.write(c);
		}
		// The bytes are read as UTF-8, so "=C3=A9" becomes "é".
		return new String(bytes.toByteArray(), Charset.forName("UTF-8"));
	}
}
