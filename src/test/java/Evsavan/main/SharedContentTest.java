/*
 * Launches MainActivity with SEND intents carrying either a vCard stream or plain text, over stub
 * contacts and notes scripts. Each test then checks the rows written, the last script call and the
 * toast. Harness.rows joins a row's columns with commas and ends each row with a semicolon.
 */
package Evsavan.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import Evsavan.test.Harness;

/** What other apps share with MainActivity (SEND text/x-vcard, text/plain). */
@RunWith(RobolectricTestRunner.class)
public class SharedContentTest {

    /**
     * Each test starts with both apps' scripts, whose view functions are empty, their tables, and
     * the user name ann that fills owner and creator.
     */
    @Before
    public void apps() throws Exception {
        Harness.installScript("contacts", Harness.script("contacts", "function viewContact(id) { }"));
        Harness.installScript("notes", Harness.script("notes", "function viewNote(id) { }"));
        Harness.table("contacts", "contacts", "id;name;jobtitle;note;webpage;mobile;phone;fax;email;street;city;state;"
                + "zipcode;country;companyid;groupid;owner");
        Harness.table("contacts", "companies", "id;name;owner");
        Harness.table("contacts", "groups", "id;name;owner");
        Harness.table("notes", "notes", "id;creator;creationdate;description;notebookid;contactid");
        Harness.call("Settings", "set", "username", "ann");
    }

    private static void share(String type, String text) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type);
        if (type.equals("text/plain")) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            // The text's hash makes the uri different for each card text shared in one test.
            Uri card = Uri.parse("content://downloads/card" + text.hashCode() + ".vcf");
            shadowOf(Harness.app().getContentResolver()).registerInputStream(card, new ByteArrayInputStream(text.getBytes("UTF-8")));
            send.putExtra(Intent.EXTRA_STREAM, card);
        }
        // Each share builds a fresh activity and takes it through create, start and resume.
        Robolectric.buildActivity(MainActivity.class, send).setup();
        Harness.idle();
    }

    @Test
    public void sharedVCardBecomesAContactAndOpensIt() throws Exception {
        share("text/x-vcard", "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann\r\nTEL;TYPE=CELL:555-1\r\nORG:Acme\r\n"
                + "CATEGORIES:Clients\r\nEND:VCARD\r\n");
        // Reports the web view's page as loaded before the call to the contacts script is checked.
        Harness.pageLoaded("webView");

        assertEquals("javascript:Contacts.viewContact('Ann Lee')", Harness.lastCall());
        // N:Lee;Ann gives the name Ann Lee, TEL;TYPE=CELL fills mobile, and ORG gives the company
        // Acme.
        assertEquals("Ann Lee,555-1,Acme,ann;", Harness.rows("SELECT id, mobile, companyid, owner FROM contacts_contacts"));
        assertEquals("Clients;", Harness.rows("SELECT name FROM contacts_groups"));
    }

    /** A card without a name takes its email; a stream without cards is an error; several cards open the list. */
    @Test
    public void vCardNamesErrorsAndSeveralCards() throws Exception {
        // Text with no BEGIN:VCARD yields no contact, which ends in the error toast.
        share("text/x-vcard", "no card here");
        assertEquals("Error while parsing VCard file", ShadowToast.getTextOfLatestToast());

        share("text/x-vcard", "BEGIN:VCARD\r\nEMAIL:bob@x.example\r\nEND:VCARD\r\nBEGIN:VCARD\r\nTEL:555-3\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nFN:Cy Dee\r\nEND:VCARD\r\n");
        assertEquals("3 imported VCards", ShadowToast.getTextOfLatestToast());
        // Only two rows come out. The email-only card is keyed by its address, and under byte
        // ordering Cy Dee sorts before the lowercase address.
        assertEquals("Cy Dee;bob@x.example;", Harness.rows("SELECT id FROM contacts_contacts ORDER BY id"));
    }

    @Test
    public void sharedTextBecomesANoteAndOpensIt() throws Exception {
        // Empty shared text writes no note.
        share("text/plain", "");
        assertEquals("", Harness.rows("SELECT * FROM notes_notes"));

        share("text/plain", "Call Bob about the quote");
        Harness.pageLoaded("webView");

        String id = Harness.rows("SELECT id FROM notes_notes WHERE creator=? AND description=?", "ann", "Call Bob about the quote");
        // rows ends the single id with a semicolon, which replace removes.
        assertEquals("javascript:Notes.viewNote('" + id.replace(";", "") + "')", Harness.lastCall());
    }
}
