/*
 * These tests check how ContentView turns list rows into editors and sends each edited value back
 * to the script. Each test builds rows with field(), shows them through _List, taps a row, and
 * reads Harness.lastCall for the javascript the page runs. The activity is launched once per test
 * and reused by every later show(). The tests keep tapping the first ContentView, so each show()
 * is expected to refill that same page object. An editor appears either as an AlertDialog or as a
 * page swapped into the drawer's first slot, and page() tells which one is on screen.
 */
package rennevan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class ContentViewTest {

    private MainActivity activity;
    private DrawerLayout drawer;

    /** Starts the app and shows the rows given (JSON of _List.addItems) in the view type given. */
    private ContentView show(String rows, String viewType) throws Exception {
        // Only the first show() launches the activity; later calls refill the page already on
        // screen.
        if (activity == null) {
            activity = Harness.launch().get();
            // The content page sits inside the DrawerLayout, and page() reads whichever view holds
            // the drawer's first slot.
            drawer = (DrawerLayout) ((View) activity.getContent()).getParent();
        }
        // rows is a JSON array of row objects. A null viewType gives the plain list, and "form"
        // gives inline edit boxes.
        Harness.call("_List", "addItems", rows);
        Harness.call("_List", "show", viewType);
        Harness.idle();
        return (ContentView) activity.getContent();
    }

    private static void tap(ContentView content, int row) {
        ListView rows = Harness.find(content, ListView.class);
        // The click uses the visible child at that position, so the row must already be laid out.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Harness.idle();
    }

    /**
     * The value is pasted in raw, so it must not contain quotes. The onclick template
     * save(this.id,this.value) is expected to run as save('f','<value>').
     */
    private static String field(String editStyle, String value, String extra) {
        return "{\"id\":\"f\",\"label\":\"Field\",\"value\":\"" + value + "\",\"onclick\":\"save(this.id,this.value)\","
                + "\"editStyle\":\"" + editStyle + "\"" + extra + "}";
    }

    private static AlertDialog dialog() {
        // The cast fails if the newest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void save(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
    }

    /** The page shown in the activity (the content page or an editor page). */
    private View page() {
        return drawer.getChildAt(0);
    }

    @Test
    public void tappedFieldRowOpensItsEditorAndTheValueComesBackToThePage() throws Exception {
        ContentView content = show("[" + field("text", "Bob", "") + "]", null);
        tap(content, 0);
        EditText text = Harness.find(dialog().getWindow().getDecorView(), EditText.class);
        // The editor opens with the row's current value filled in.
        assertEquals("Bob", text.getText().toString());
        text.setText("Ann");
        save(dialog());
        assertEquals("javascript:save('f','Ann')", Harness.lastCall());
        // After the save the content page is back in the drawer's first slot.
        assertTrue(page() == content);
    }

    private ListView pickerRows() {
        return Harness.find(page(), ListView.class);
    }

    @Test
    public void choiceRowsPickFromTheListOrThePickerPage() throws Exception {
        // Each option is written as key:label, and options are separated by '|'. The script
        // receives the key, not the label.
        String options = ",\"options\":\"a:Apple|b:Banana|other:Other\"";
        ContentView content = show("[" + field("combobox", "a", options) + "]", null);
        tap(content, 0);
        // Without onnew, a combobox opens a list dialog, and item 1 sends its key 'b'.
        shadowOf(dialog()).clickOnItem(1);
        Harness.idle();
        assertEquals("javascript:save('f','b')", Harness.lastCall());

        // Adding onnew makes the same row open a picker page instead of a dialog.
        show("[" + field("combobox", "a", options + ",\"onnew\":\"add(this.value)\"") + "]", null);
        tap(content, 0);
        // Going home from the picker without choosing saves the value that was already there.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Harness.idle();
        assertEquals("javascript:save('f','a')", Harness.lastCall());
        assertTrue(page() == content);

        tap(content, 0);
        // Menu item 3 on the picker asks for a new entry, and the typed text goes to the onnew
        // handler instead of save.
        shadowOf(activity).clickMenuItem(3);
        Harness.idle();
        Harness.find(dialog().getWindow().getDecorView(), EditText.class).setText("Fig");
        save(dialog());
        assertEquals("javascript:add('Fig')", Harness.lastCall());
        assertTrue(page() == content);

        tap(content, 0);
        // Row 2 is the "other" option: picking it asks for free text, and the text itself is saved
        // instead of the key.
        pickerRows().performItemClick(pickerRows().getChildAt(2), 2, 2);
        Harness.idle();
        Harness.find(dialog().getWindow().getDecorView(), EditText.class).setText("Kiwi");
        save(dialog());
        assertEquals("javascript:save('f','Kiwi')", Harness.lastCall());

        show("[" + field("comboboxmulti", "a", options) + "]", null);
        tap(content, 0);
        // In multi mode, ticking Banana adds it to the existing 'a', and going home saves the keys
        // joined with '|'.
        pickerRows().performItemClick(pickerRows().getChildAt(1), 1, 1);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Harness.idle();
        assertEquals("javascript:save('f','a|b')", Harness.lastCall());
    }

    @Test
    public void signatureBarcodeAndDateRowsBringTheirValueBackAndCancelSendsNothing() throws Exception {
        ContentView content = show("[" + field("signature", "", "") + "]", null);
        tap(content, 0);
        // The signature pad is the first child of the editor page.
        View pad = ((android.view.ViewGroup) page()).getChildAt(0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Harness.idle();
        // The message argument prints the actual call if this fails; the value must be base64 PNG
        // data.
        assertTrue(Harness.lastCall(), Harness.lastCall().startsWith("javascript:save('f','iVBOR"));

        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // Without this entry the scan intent would resolve to no activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        show("[" + field("barcode", "", "") + "]", null);
        tap(content, 0);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The SCAN_RESULT extra becomes the field's saved value.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "X1"));
        Harness.idle();
        assertEquals("javascript:save('f','X1')", Harness.lastCall());

        // A datetime value is in milliseconds since the epoch.
        show("[" + field("datetime", "1700000000000", "") + "]", null);
        ListView rows = Harness.find(content, ListView.class);
        // The date container inside the row opens the date dialog, not a click on the row itself.
        rows.getChildAt(0).findViewById(rennevan.core.icons.IconRegistry.dateContainerId).performClick();
        Harness.idle();
        // DatePicker months start at 0, so this sets 2 January 2024.
        Harness.find(dialog().getWindow().getDecorView(), DatePicker.class).updateDate(2024, 0, 2);
        save(dialog());
        // The expected value keeps the old value's time of day in the default time zone and
        // changes only the date.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(1700000000000L);
        day.set(2024, 0, 2);
        assertEquals("javascript:save('f','" + day.getTimeInMillis() + "')", Harness.lastCall());

        show("[" + field("text", "Bob", "") + "]", null);
        String before = Harness.lastCall();
        tap(content, 0);
        // The negative button closes the editor without saving.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.idle();
        // Cancel must send nothing, so the last call is the one recorded before the tap.
        assertEquals(before, Harness.lastCall());
        assertTrue(page() == content);
    }

    @Test
    public void formEditBoxCommitsItsTextWhenAnotherRowIsTapped() throws Exception {
        // In the "form" layout the text field shows an inline EditText, and the second row is a
        // plain "Note" label.
        ContentView content = show("[" + field("text", "Bob", "") + ",{\"type\":0,\"label\":\"Note\"}]", "form");
        EditText box = Harness.find(content, EditText.class);
        box.requestFocus();
        box.setText("Ann");
        // The box's parent holds the rows, so its last child is the Note row.
        android.view.ViewGroup rows = (android.view.ViewGroup) box.getParent();
        // Tapping another row while the box has focus commits the typed text.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Harness.idle();
        assertEquals("javascript:save('f','Ann')", Harness.lastCall());
    }
}
