/*
 * Drives NFC writing and reading through the launched activity on a device declared to have NFC.
 * App.writeNfc shows a prompt and enables foreground dispatch for tag discovery. The next tag,
 * delivered as a new intent, is checked for NDEF support, write access and free space. An NDEF
 * message of the app's MIME type whose payload is a page call runs that call once the page loads.
 * The latest alert dialog's message is how the test sees each outcome. The before step signs in
 * and installs a notes script, so a page call has something to open.
 */
package rennevan.core.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import Evsavan.main.MainActivity;
import Evsavan.test.TestApplication;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
@Config(application = NfcTagWriterTest.NfcDevice.class)
public class NfcTagWriterTest {

    /** The program on a device with NFC: the feature is there before the program asks for the adapter. */
    public static class NfcDevice extends TestApplication {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            super.onCreate();
        }
    }

    private ActivityController<MainActivity> controller;
    private NfcAdapter adapter;

    @Before
    public void start() throws Exception {
        controller = Harness.launch();
        Harness.call("App", "signInAuto", "token1", "ann@example.com");
        Harness.installScript("notes", Harness.script("notes", "function main() { }"));
        adapter = NfcAdapter.getDefaultAdapter(Harness.app());
        shadowOf(adapter).setEnabled(true);
    }

    /** A tag as the NFC service hands it over: NDEF technology with its size and read/write state. */
    private static Tag ndefTag(int maxSize, int cardState) {
        // The bundle holds the maximum NDEF size and card state that the Ndef technology reads. In
        // these tests state 2 is accepted and state 1 is reported as read-only.
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", maxSize);
        ndef.putInt("ndefcardstate", cardState);
        // The parcel is filled in the order Tag.CREATOR reads it and is rewound to the start
        // before reading.
        Parcel p = Parcel.obtain();
        p.writeInt(1);
        p.writeByteArray(new byte[] { 7 });
        p.writeInt(1);
        p.writeIntArray(new int[] { 6 });
        p.writeTypedArray(new Bundle[] { ndef }, 0);
        p.writeInt(0);
        p.writeLong(0);
        p.writeInt(1);
        p.setDataPosition(0);
        Tag tag = Tag.CREATOR.createFromParcel(p);
        p.recycle();
        return tag;
    }

    private void deliver(Tag tag, String mime, String payload) {
        // Without a MIME type the intent is a bare tag discovery; with one it is an NDEF discovery
        // carrying one MIME record built from the payload bytes.
        Intent intent = new Intent(mime == null ? NfcAdapter.ACTION_TAG_DISCOVERED : NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        if (mime != null) {
            intent.setType(mime);
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {
                    new NdefMessage(NdefRecord.createMime(mime, payload.getBytes())) });
        }
        controller.newIntent(intent);
        Harness.idle();
    }

    private static String message() {
        TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        return text.getText().toString();
    }

    @Test
    public void writeNfcTakesTheNextTagAndATagOfTheAppsTypeOpensItsPage() throws Exception {
        Harness.call("App", "writeNfc", "Notes.viewNote('7')");
        Harness.idle();
        assertEquals("Hold the back of your device over the tag to write", message());
        assertSame(controller.get(), shadowOf(adapter).getEnabledActivity());
        assertEquals(NfcAdapter.ACTION_TAG_DISCOVERED, shadowOf(adapter).getFilters()[0].getAction(0));

        // A tag that holds at most 2 bytes has no room for the message, so the write stops with
        // the space message.
        deliver(ndefTag(2, 2), null, null);
        assertEquals("Tag doesn't have enough free space.", message());

        deliver(ndefTag(100, 2), "application/sony", "Notes.viewNote('7')");
        Harness.pageLoaded("webView");
        assertEquals("javascript:Notes.viewNote('7')", Harness.lastCall());
    }

    @Test
    public void writeNeedsAnEnabledAdapterAWritableNdefTagAndReadingAPageName() throws Exception {
        shadowOf(adapter).setEnabled(false);
        Harness.call("App", "writeNfc", "Notes.main()");
        Harness.idle();
        assertEquals("Please enable NFC in the Android Settings!", message());
        assertNull(shadowOf(adapter).getEnabledActivity());

        shadowOf(adapter).setEnabled(true);
        String[][] cases = { { "1", "Read-only tag." }, { "0", "Tag doesn't appear to support NDEF format." } };
        for (String[] c : cases) {
            Harness.call("App", "writeNfc", "Notes.main()");
            Harness.idle();
            // Each case arms a new write first. State 1 yields the read-only message, and the mock
            // tag yields the unsupported-format message.
            deliver(c[0].equals("1") ? ndefTag(100, 1) : ShadowNfcAdapter.createMockTag(), null, null);
            assertEquals(c[1], message());
        }

        String before = Harness.lastCall();
        // A payload that is not a page call runs nothing, so the last page call stays as it was.
        deliver(ndefTag(100, 2), "application/sony", "no page");
        assertEquals(before, Harness.lastCall());
    }
}
