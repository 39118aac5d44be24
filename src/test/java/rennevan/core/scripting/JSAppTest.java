/*
 * Drives the App script calls that reach the screen: toasts, the blocking confirm and prompt
 * dialogs, the log, loading script into the WebView, API level checks, and the intents for calls,
 * messages, mail, sharing and files. Blocking calls run on a background thread while the test
 * waits for their dialog, presses its buttons and idles the main looper. The call's Future then
 * holds the answer. Each test first launches MainActivity through the harness.
 */
package rennevan.core.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.Calendar;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class JSAppTest {

    private MainActivity start() throws Exception {
        // Blocks on the launch future and returns the activity.
        return Harness.launch().get();
    }

    /** A blocking script call, made from a background thread as the WebView's bridge does. */
    private static <T> Future<T> script(Callable<T> call) {
        // The call blocks until its dialog is answered, so it can't run on the test thread, which
        // has to drive the main looper.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task;
    }

    /** Waits for the dialog the script asked for and answers it on the main looper. */
    private static Dialog dialog(Dialog before) throws Exception {
        // before is the dialog already on screen, so a newer one is awaited; with null, any dialog
        // will do.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling runs the click listener, so the waiting call gets its result.
        Harness.idle();
    }

    private static EditText text(Dialog dialog) {
        return Harness.find(dialog.getWindow().getDecorView(), EditText.class);
    }

    @Test
    public void alertConfirmPromptLogOpenAndApiLevelReachTheScreen() throws Exception {
        start();
        Harness.call("App", "alert", "Saved");
        Harness.idle();
        // alert shows its text as a toast once the looper has run.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        Future<Object> yes = script(() -> Harness.call("App", "confirm", "Delete"));
        Dialog confirm = dialog(null);
        // confirm adds a question mark to the message.
        assertEquals("Delete?", shadowOf((AlertDialog) confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // The positive button gives true.
        assertEquals(true, yes.get(5, TimeUnit.SECONDS));

        Future<Object> typed = script(() -> Harness.call("App", "prompt", "Name", "Bob"));
        Dialog prompt = dialog(confirm);
        // The field starts with the default value, and the text typed over it is what the call
        // returns.
        assertEquals("Bob", text(prompt).getText().toString());
        text(prompt).setText("Ann");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", typed.get(5, TimeUnit.SECONDS));

        // Given a callback, prompt doesn't block. Pressing OK loads the callback as a javascript:
        // URL, with this.value replaced by the quoted text.
        Harness.call("App", "prompt", "Name", "Bob", "done(this.value)", "text");
        Dialog async = dialog(prompt);
        press(async, DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:done('Bob')", Harness.lastCall());

        Harness.call("App", "log", "hello");
        // log writes under the App.log tag.
        assertEquals("hello", ShadowLog.getLogsForTag("App.log").get(0).msg);

        // open loads the given script as a javascript: URL.
        Harness.call("App", "open", "sony.list()");
        Harness.idle();
        assertEquals("javascript:sony.list()", Harness.lastCall());

        // A level above the device's shows a toast asking for a newer Android.
        Harness.call("App", "requireApiLevel", 35);
        Harness.idle();
        assertEquals("This feature needs a newer version of Android", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachIntentCallStartsTheIntentItNames() throws Exception {
        MainActivity activity = start();
        // call and sms need the telephony feature, so it is switched on here.
        shadowOf(Harness.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        String[][] calls = {
                {"call", "+61 2", Intent.ACTION_CALL, "tel:%2B61%202"},
                {"sms", "555", Intent.ACTION_VIEW, "sms:555"},
                {"web", "example.com", Intent.ACTION_VIEW, "http://example.com"},
                {"map", "1 Main St", Intent.ACTION_VIEW, "geo:0,0?q=1%20Main%20St"},
                {"skype", "bob", Intent.ACTION_VIEW, "skype:bob?call"},
                {"whatsapp", "555", Intent.ACTION_SENDTO, "smsto:555"},
                {"video", "abc", Intent.ACTION_VIEW, "vnd.youtube:abc"},
                {"openFile", "/sdcard/a.pdf", Intent.ACTION_VIEW, "file:///sdcard/a.pdf"}};
        for (String[] c : calls) {
            Harness.call("App", c[0], c[1]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The call name is the assertion message, so a failure names its row.
            assertEquals(c[0], c[2], intent.getAction());
            assertEquals(c[0], c[3], intent.getDataString());
        }

        // With a message body, sms sends the text through SmsManager.
        Harness.call("App", "sms", "555", "hi");
        assertEquals("hi", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // Addresses and attachments are semicolon lists. The subject is the first attachment's
        // file name, and both files are attached as streams.
        Harness.call("App", "mailto", "a@x;b@x", "/sdcard/a.pdf;/sdcard/b.pdf");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("b@x", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[1]);
        assertEquals("a.pdf", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // share starts a chooser whose EXTRA_INTENT holds the real intent; markup is stripped from
        // plain text.
        Harness.call("App", "share", "<b>Hi</b>");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Hi", share.getStringExtra(Intent.EXTRA_TEXT));
        // With a file, the type comes from its extension and the first argument becomes the
        // subject.
        Harness.call("App", "share", "Report", "/sdcard/a.pdf");
        share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.parse("file:///sdcard/a.pdf"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Report", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static Object prompt(String type, String value, java.util.function.Consumer<Dialog> answer) throws Exception {
        // The dialog already shown, so dialog() waits for the prompt's own one.
        Dialog before = ShadowDialog.getLatestDialog();
        Future<Object> result = script(() -> Harness.call("App", "prompt", "Title", value, type));
        answer.accept(dialog(before));
        // Waits at most five seconds for the blocking call to return.
        return result.get(5, TimeUnit.SECONDS);
    }

    private static <T extends View> T in(Dialog dialog, Class<T> type) {
        return Harness.find(dialog.getWindow().getDecorView(), type);
    }

    @Test
    public void syncPromptOpensTheEditorOfEachInputTypeAndCancelGivesNull() throws Exception {
        start();
        Calendar at = Calendar.getInstance();
        // Calendar months are zero-based; the default is passed to the prompt as epoch
        // milliseconds.
        at.set(2024, 2, 10, 9, 30, 0);
        at.set(Calendar.MILLISECOND, 0);
        String start = String.valueOf(at.getTimeInMillis());

        assertEquals("a@x", prompt("email", "a@x", d -> {
            // email gives the field the email-address input type.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, text(d).getInputType());
            press(d, DialogInterface.BUTTON_POSITIVE);
        }));
        // numeric:3 caps the input at three characters, so typing 12345 returns 123.
        assertEquals("123", prompt("numeric:3", "", d -> {
            text(d).setText("12345");
            press(d, DialogInterface.BUTTON_POSITIVE);
        }));
        assertEquals("a\nb", prompt("textarea", "a\nb", d -> {
            // textarea sets the multi-line flag, and the line break in the value survives.
            assertTrue((text(d).getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
            press(d, DialogInterface.BUTTON_POSITIVE);
        }));
        // pair shows the two sides of | in two fields, and changing the second gives A7|12.
        assertEquals("A7|12", prompt("pair", "A7|3", d -> {
            ((EditText) ((ViewGroup) text(d).getParent()).getChildAt(1)).setText("12");
            press(d, DialogInterface.BUTTON_POSITIVE);
        }));
        // date keeps the time of day of the start value and replaces only the date.
        at.set(2024, 4, 20);
        assertEquals(String.valueOf(at.getTimeInMillis()), prompt("date", start, d -> {
            in(d, DatePicker.class).updateDate(2024, 4, 20);
            press(d, DialogInterface.BUTTON_POSITIVE);
        }));
        // time keeps the date of the start value and replaces the hour and minute.
        at.set(2024, 2, 10, 14, 45);
        assertEquals(String.valueOf(at.getTimeInMillis()), prompt("time", start, d -> {
            in(d, TimePicker.class).setHour(14);
            in(d, TimePicker.class).setMinute(45);
            press(d, DialogInterface.BUTTON_POSITIVE);
        }));
        // With the two number pickers set to 1 and 7, the call is expected to return 95.
        assertEquals("95", prompt("durationsnooze", "0", d -> {
            ViewGroup pickers = (ViewGroup) in(d, NumberPicker.class).getParent();
            ((NumberPicker) pickers.getChildAt(0)).setValue(1);
            ((NumberPicker) pickers.getChildAt(1)).setValue(7);
            press(d, DialogInterface.BUTTON_POSITIVE);
        }));
        // List types return the picked item's value: the fourth frequency item gives 7, the third
        // currency item EUR, and the first geo item the stored location setting.
        assertEquals("7", prompt("frequency", "0", d -> shadowOf((AlertDialog) d).clickOnItem(3)));
        assertEquals("EUR", prompt("currency", "", d -> shadowOf((AlertDialog) d).clickOnItem(2)));
        Harness.call("Settings", "set", "location", "1.5,2.5");
        assertEquals("1.5,2.5", prompt("geo", "", d -> shadowOf((AlertDialog) d).clickOnItem(0)));

        // The negative button and cancelling both give null.
        assertNull(prompt("text", "Bob", d -> press(d, DialogInterface.BUTTON_NEGATIVE)));
        assertNull(prompt("text", "Bob", d -> {
            d.cancel();
            Harness.idle();
        }));
    }

    @Test
    public void confirmNoIsFalseAndOnlyALevelAboveTheOwnWarns() throws Exception {
        start();
        Future<Object> no = script(() -> Harness.call("App", "confirm", "Delete"));
        Dialog first = dialog(null);
        press(first, DialogInterface.BUTTON_NEGATIVE);
        // The negative button gives false.
        assertEquals(false, no.get(5, TimeUnit.SECONDS));
        Future<Object> back = script(() -> Harness.call("App", "confirm", "Delete"));
        // Cancelling, as the back key does, also gives false.
        dialog(first).cancel(); // the back key
        Harness.idle();
        assertEquals(false, back.get(5, TimeUnit.SECONDS));

        // At the device's own level, no toast is shown.
        Harness.call("App", "requireApiLevel", (int) Harness.call("Settings", "getApiLevel"));
        Harness.idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void phoneCallsNeedTelephonyAndMailCopiesTheDropboxOnlyWithBcc() throws Exception {
        MainActivity activity = start();
        // Without telephony, call and sms start nothing, and a toast shows the number with a
        // message.
        shadowOf(Harness.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        Harness.call("App", "call", "555");
        Harness.call("App", "sms", "555");
        Harness.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("555\nThis device has no phone feature.", ShadowToast.getTextOfLatestToast());

        // The dropbox address is copied in as BCC only once the bcc setting is 1. With no
        // attachment, there is no stream extra.
        Harness.call("Settings", "set", "dropbox", "drop@x");
        Harness.call("App", "mailto", "a@x");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNull(mail.getStringArrayExtra(Intent.EXTRA_BCC));
        assertNull(mail.getExtras().get(Intent.EXTRA_STREAM));
        Harness.call("Settings", "set", "bcc", "1");
        Harness.call("App", "mailto", "a@x");
        assertEquals("drop@x", shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_BCC)[0]);
    }
}
