/*
 * These tests check the passcode lock across app restarts. startWithPasscode sets a code on the
 * New Passcode page and then launches a second activity. That second activity must show a
 * PasscodeView before any content. Setting the EditText's text is enough to submit a code; no
 * button is pressed.
 */
package rennevan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class PasscodeViewTest {

    /** The page the activity shows (the drawer's first child). */
    private static View page(MainActivity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        // android.R.id.content holds the drawer, and the drawer's first child is the page on
        // screen.
        return ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    private static void type(MainActivity activity, String code) {
        Harness.find(page(activity), EditText.class).setText(code);
        Harness.idle();
    }

    private static MainActivity startWithPasscode(String code) throws Exception {
        MainActivity first = Harness.launch().get();
        Harness.call("App", "changePasscode");
        Harness.idle();
        // The first line of the dump is the page title; 13 characters is "New Passcode" plus its
        // newline.
        assertEquals("New Passcode\n", Harness.dump(page(first)).substring(0, 13));
        type(first, code);
        assertTrue(page(first) instanceof ContentView);
        // The second launch is the start at which the lock must appear.
        return Harness.launch().get();
    }

    @Test
    public void passcodeSetIsAskedAtTheNextStartAndTurnedOff() throws Exception {
        MainActivity next = startWithPasscode("1234");
        assertTrue(page(next) instanceof PasscodeView);
        assertEquals("Enter Passcode\n", Harness.dump(page(next)).substring(0, 15));
        type(next, "1234");
        assertTrue(page(next) instanceof ContentView);

        Harness.call("App", "turnOffPasscode");
        Harness.idle();
        // After the passcode is turned off, a fresh launch goes straight to the content page.
        assertTrue(page(Harness.launch().get()) instanceof ContentView);
    }

    @Test
    public void wrongCodesAreRefusedAndTheFifthWipesTheData() throws Exception {
        MainActivity next = startWithPasscode("1234");
        Harness.call("Settings", "set", "username", "ann");
        // Each of four wrong codes is refused with a toast and clears the field for the next try.
        for (int i = 1; i <= 4; i++) {
            type(next, "9999");
            assertEquals("Wrong Passcode", ShadowToast.getTextOfLatestToast());
            assertEquals("", Harness.find(page(next), EditText.class).getText().toString());
        }
        // The fifth wrong code wipes the stored settings and opens the content page, and the next
        // launch is no longer locked.
        type(next, "9999");
        assertTrue(page(next) instanceof ContentView);
        assertNull(Harness.call("Settings", "get", "username"));
        assertTrue(page(Harness.launch().get()) instanceof ContentView);
    }
}
