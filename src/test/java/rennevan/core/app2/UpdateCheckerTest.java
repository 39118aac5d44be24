/*
 * Starts the program against a server reporting version 5.6.0. It checks that the update dialog
 * appears and that its positive button opens the store listing for the app's package.
 */
package rennevan.core.app2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void aNewerVersionOnTheServerOffersTheStore() throws Exception {
        StandInServer server = Harness.server();
        try {
            server.setLatestVersion("5.6.0");
            MainActivity activity = Harness.launch().get();
            // The dialog appears only once the version check has answered, so the test polls for
            // it instead of asserting right after launch.
            Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Software Update", shadowOf(dialog).getTitle());
            Button yes = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            yes.performClick();
            Harness.idle();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("market://details?id=Evsavan.sony", store.getDataString());
        } finally {
            server.stop();
        }
    }
}
