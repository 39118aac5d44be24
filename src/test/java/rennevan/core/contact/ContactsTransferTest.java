/*
 * Checks moving contacts between the phone's contacts provider and the Contacts app's tables. An
 * import, once confirmed in a dialog, maps raw contacts and their phone, email, organisation and
 * group rows into contacts_contacts, contacts_companies and contacts_groups. It matches existing
 * contacts by name, queues outbox rows for syncing and reports the counts in a toast. An export
 * writes app contacts to the phone as raw contacts with typed data rows. Each test sets up the
 * provider, a server, the launched program, the three tables and the username, and reads results
 * back through Harness.rows or phoneData.
 */
package rennevan.core.contact;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import Evsavan.test.FakeProvider;
import Evsavan.test.Harness;
import rennevan.core.app2.AppController;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTransferTest {

    private StandInServer server;

    /** The phone's contacts provider, the start page open, and the tables the Contacts app declares. */
    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);
        server = Harness.server();
        Harness.launch();
        Harness.table("contacts", "contacts", "id;name;jobtitle;note;webpage;mobile;phone;fax;email;street;city;state;"
                + "zipcode;country;companyid;groupid;owner");
        Harness.table("contacts", "companies", "id;name;owner");
        Harness.table("contacts", "groups", "id;name;owner");
        Harness.call("Settings", "set", "username", "ann");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static ContentResolver cr() {
        return Harness.app().getContentResolver();
    }

    /**
     * kindsAndValues is read in threes (MIME type, DATA1, DATA2), each becoming one data row;
     * deleted set to 1 flags the raw contact as deleted. Returns the raw contact id the provider
     * assigned.
     */
    private static long phoneContact(int deleted, String name, Object... kindsAndValues) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.DELETED, deleted);
        long id = ContentUris.parseId(cr().insert(RawContacts.CONTENT_URI, raw));
        data(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        for (int i = 0; i < kindsAndValues.length; i += 3)
            data(id, (String) kindsAndValues[i], Data.DATA1, kindsAndValues[i + 1], Data.DATA2, kindsAndValues[i + 2]);
        return id;
    }

    private static void data(long rawId, String mime, Object... pairs) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, rawId);
        v.put(Data.MIMETYPE, mime);
        for (int i = 0; i < pairs.length; i += 2)
            v.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
        cr().insert(Data.CONTENT_URI, v);
    }

    /** The phone's data rows of a kind: "raw contact:data1/data2;". */
    private static String phoneData(String mime) {
        Cursor c = cr().query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID, Data.DATA1, Data.DATA2 },
                Data.MIMETYPE + "=?", new String[] { mime }, Data.RAW_CONTACT_ID + "," + Data.DATA2);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext())
            out.append(c.getString(0)).append(':').append(c.getString(1)).append('/').append(c.getString(2)).append(';');
        c.close();
        return out.toString();
    }

    private static void importConfirmed(String toast) throws Exception {
        // The toast is reset first, so one from an earlier step cannot satisfy the wait. The wait
        // matches by prefix because the text goes on past it.
        ShadowToast.reset();
        Harness.call("App", "importContacts");
        Harness.idle();
        // Confirms the import dialog. The outcome is only known once its toast appears, hence the
        // wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(toast));
    }

    @Test
    public void importsPhoneContactsWithTheirCompaniesAndGroups() throws Exception {
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "Key: clients");
        long groupId = ContentUris.parseId(cr().insert(Groups.CONTENT_URI, group));
        // A second group with a null title is added; only one group row is expected after import,
        // so it stays out.
        group.putNull(Groups.TITLE);
        cr().insert(Groups.CONTENT_URI, group);
        long ann = phoneContact(0, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "555-1", Phone.TYPE_MOBILE,
                Email.CONTENT_ITEM_TYPE, "ann@corp.example", null, GroupMembership.CONTENT_ITEM_TYPE, groupId, null);
        data(ann, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TITLE, "CEO");
        phoneContact(0, "Bob Ray", Phone.CONTENT_ITEM_TYPE, "555-2", Phone.TYPE_HOME);

        importConfirmed("Import Complete");

        assertEquals("Import Complete \r\n2 new, 0 updated.", ShadowToast.getTextOfLatestToast());
        // The group's id is generated, so it is read back and built into the expected contact row.
        String groupRow = Harness.rows("SELECT id FROM contacts_groups").replace(";", "");
        // Contact and company ids equal their names in this data, and every row gets the current
        // username as owner.
        assertEquals("Ann Lee,CEO,555-1,,ann@corp.example,Acme," + groupRow + ",ann;Bob Ray,,,555-2,,,,ann;",
                Harness.rows("SELECT id, jobtitle, mobile, phone, email, companyid, groupid, owner FROM contacts_contacts ORDER BY id"));
        assertEquals("Acme,Acme,ann;", Harness.rows("SELECT id, name, owner FROM contacts_companies"));
        // The colon in the phone's group title comes through as a space.
        assertEquals("Key  clients;", Harness.rows("SELECT name FROM contacts_groups"));
        // One outbox row per changed record: the company, the two contacts and the group, sorted
        // by sync URL.
        assertEquals("/uws/user/unybiz.contacts.companies;/uws/user/unybiz.contacts.contacts;"
                + "/uws/user/unybiz.contacts.contacts;/uws/user/unybiz.contacts.groups;",
                Harness.rows("SELECT syncUrl FROM rennevan_outbox ORDER BY syncUrl"));
    }

    /**
     * A phone name matches an app contact in either word order and updates it, keeping its id and its groups; an
     * unchanged contact is not counted; deleted phone contacts and system groups are left out.
     */
    @Test
    public void importMatchesNamesAndKeepsExistingGroups() throws Exception {
        Harness.call("_Query", "insert", "contacts.contacts", "id=c1;name=Lee Ann;mobile=555-0;groupid=g1");
        Harness.call("_Query", "insert", "contacts.contacts", "id=c2;name=Bob Ray;phone=555-2");
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "System Group: My Contacts");
        long system = ContentUris.parseId(cr().insert(Groups.CONTENT_URI, group));
        // This contact matches c1 by name with the words swapped, so c1 keeps its id and group g1
        // but takes the new mobile. The membership points at a system group.
        phoneContact(0, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "555-1", Phone.TYPE_MOBILE,
                GroupMembership.CONTENT_ITEM_TYPE, system, null);
        // This number is already c2's phone, and the expected count shows no update for c2.
        phoneContact(0, "Bob Ray", Phone.CONTENT_ITEM_TYPE, "555-2", Phone.TYPE_WORK);
        phoneContact(1, "Gone Away", Phone.CONTENT_ITEM_TYPE, "555-3", Phone.TYPE_MOBILE);

        importConfirmed("Import Complete");

        assertEquals("Import Complete \r\n0 new, 1 updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("c1,Ann Lee,555-1,g1;c2,Bob Ray,,;",
                Harness.rows("SELECT id, name, mobile, groupid FROM contacts_contacts ORDER BY id"));
        assertEquals("", Harness.rows("SELECT * FROM contacts_groups"));
    }

    /** Without the Contacts app's table every import fails: the error stays shown and no contact counts as imported. */
    @Test
    public void importWithoutTheContactsTableReportsTheError() throws Exception {
        try (android.database.sqlite.SQLiteDatabase db = Harness.app().openOrCreateDatabase("rennevan", 0, null)) {
            // Dropping the table makes every import fail, and the toast then begins with the
            // database's error text.
            db.execSQL("DROP TABLE contacts_contacts");
        }
        phoneContact(0, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "555-1", Phone.TYPE_MOBILE);
        importConfirmed("no such table: contacts_contacts");

        // A vCard import through the same controller then reports zero imported.
        AppController.getInstance().importStream(new ByteArrayInputStream("BEGIN:VCARD\r\nFN:Bob Ray\r\nEND:VCARD\r\n".getBytes()));
        Harness.idle();
        assertEquals("0 imported VCards", ShadowToast.getTextOfLatestToast());
    }

    /** App contacts reach the phone: a contact of the same name is updated in place, a new one is inserted. */
    @Test
    public void exportsAppContactsToThePhone() throws Exception {
        // This phone contact becomes raw id 1 and is matched by name to c1, whose name has the
        // words in the other order.
        phoneContact(0, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "555-0", Phone.TYPE_MOBILE);
        Harness.call("_Query", "insert", "contacts.companies", "id=k1;name=Acme");
        Harness.call("_Query", "insert", "contacts.contacts", "id=c1;name=Lee Ann;mobile=555-1;companyid=k1");
        Harness.call("_Query", "insert", "contacts.contacts", "id=c2;name=Bob Ray;phone=555-2;fax=555-9;email=bob@x.example");

        Harness.call("App", "exportContacts");
        Harness.waitFor(() -> "Export complete (2)".equals(ShadowToast.getTextOfLatestToast()));
        // The status shows before the export closes the phone's contacts, which writes the last queued ones;
        // the export holds the transfer's lock until then.
        synchronized (Harness.field(AppController.getInstance(), "contactsTransfer")) { }

        // Raw contact 1 keeps the phone's word order for the name instead of c1's, and c2 arrives
        // as the new raw contact 2.
        assertEquals("1:Ann Lee/null;2:Bob Ray/null;", phoneData(StructuredName.CONTENT_ITEM_TYPE));
        // DATA2 holds the platform's type constants: for phones 2 is mobile, 3 is work and 4 is
        // work fax, and for email 2 is work. So c2's phone goes out as work and its fax as work
        // fax.
        assertEquals("1:555-1/2;2:555-2/3;2:555-9/4;2:bob@x.example/2;",
                phoneData(Phone.CONTENT_ITEM_TYPE) + phoneData(Email.CONTENT_ITEM_TYPE));
        // c1's company id is resolved to the company's name and written to raw contact 1 with
        // organisation type 1, work.
        assertEquals("1:Acme/1;", phoneData(Organization.CONTENT_ITEM_TYPE));
    }
}
