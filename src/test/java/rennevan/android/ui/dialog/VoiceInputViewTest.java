/*
 * Adds a voice button to the toolbar, presses it and answers the speech recognizer request with
 * two guesses. The first guess fills the text field of the VoiceInputView page, and leaving with
 * home runs the button's script with that text and takes the page off screen.
 */
package rennevan.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputViewTest {

    @Test
    public void aVoiceActionAsksForSpeechAndRunsItsPageWithTheText() throws Exception {
        MainActivity activity = Harness.launch().get();
        Harness.call("Toolbar", "addButton", "Say", "sony.said(this.value)", "voice");
        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Alpha\",\"onclick\":\"open(1)\"}]");
        Harness.call("_List", "show");
        Harness.idle();

        // The test presses the toolbar button through menu item id 100.
        shadowOf(activity).clickMenuItem(100);
        Harness.idle();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        // Only the first of the two results, buy milk, lands in the field.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("buy milk", "by milk"))));
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The page is the first child of the first child of the content frame.
        VoiceInputView page = (VoiceInputView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals("buy milk", Harness.find(page, EditText.class).getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        Harness.idle();
        assertEquals("javascript:sony.said('buy milk')", Harness.lastCall());
        assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0) != page);
    }
}
