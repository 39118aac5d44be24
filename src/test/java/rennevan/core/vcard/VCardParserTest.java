/*
 * Feeds vCard text to VCardParser.parse as UTF-8 bytes and checks the Contact fields it fills.
 * These include typed phone numbers mapped to mobile, work and fax, escaped commas, folded lines,
 * and a quoted-printable name in a 2.1 card. Lines outside a BEGIN/END pair, or a card with no
 * END, must yield no contact.
 */
package rennevan.core.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;

import rennevan.core.contact.Contact;

public class VCardParserTest {

    private static ArrayList<Contact> parse(String text) throws Exception {
        return VCardParser.parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    @Test
    public void readsFoldedEscapedAndQuotedPrintableCards() throws Exception {
        // The grouped item1.TEL still counts as fax. The NOTE continuation line starts with two
        // spaces, and unfolding drops one, giving "second line". The "=" at the end of the FN line
        // is a soft break joining both name parts.
        ArrayList<Contact> cards = parse("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;Jane;;;\r\n"
                + "TEL;TYPE=CELL:+1 555 0100\r\nTEL;TYPE=WORK,VOICE:+1 555 0101\r\nitem1.TEL;TYPE=FAX:+1 555 0102\r\n"
                + "EMAIL;TYPE=INTERNET:jane@example.com\r\nORG:Acme\\, Inc;Sales\r\n"
                + "ADR;TYPE=WORK:;;1 Main St;Springfield;IL;62701;USA\r\n"
                + "NOTE:first line\\nsecond\r\n  line\r\nCATEGORIES:Friends,Work\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nFN;ENCODING=QUOTED-PRINTABLE:J=C3=BCrgen =\r\nM=C3=BCller\r\n"
                + "TITLE:Chef\r\nEND:VCARD\r\n");
        assertEquals(2, cards.size());
        Contact jane = cards.get(0);
        // The name is built from N as given name, then family name.
        assertEquals("Jane Doe", jane.name);
        assertEquals("+1 555 0100", jane.mobile);
        assertEquals("+1 555 0101", jane.phone);
        assertEquals("+1 555 0102", jane.fax);
        assertEquals("jane@example.com", jane.email);
        // Only the first ORG component is kept, and the escaped comma becomes a plain comma.
        assertEquals("Acme, Inc", jane.companyName);
        assertEquals("1 Main St|Springfield|IL|62701|USA",
                jane.street + "|" + jane.city + "|" + jane.state + "|" + jane.zipcode + "|" + jane.country);
        assertEquals("first line\nsecond line", jane.note);
        assertEquals("[Friends, Work]", jane.groupNames.toString());
        assertEquals("J\u00fcrgen M\u00fcller", cards.get(1).name);
        assertEquals("Chef", cards.get(1).jobTitle);
        assertNull(cards.get(1).email);
    }

    @Test
    public void ignoresLinesOutsideCardsAndUnfinishedCards() throws Exception {
        // The FN line before BEGIN is ignored, and the card still open at the end of input is
        // dropped.
        assertTrue(parse("FN:Nobody\r\nBEGIN:VCARD\r\nFN:Open\r\n").isEmpty());
    }
}
