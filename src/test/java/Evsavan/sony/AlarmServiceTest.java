package Evsavan.sony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Evsavan.test.Harness;
import rennevan.core.app2.AppController;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @Test
    public void showsANewNoticeOnceAndForgetsItWhenTheServerHasNone() throws Exception {
        StandInServer server = Harness.server();
        try {
            // The country selects which notice the server returns, matching setNotice("AU", ...).
            AppController.getSettings().put("country", "AU");
            // The quotes check that the notice text arrives unchanged.
            server.setNotice("AU", "Sale \"today\"");
            AlarmService service = Robolectric.setupService(AlarmService.class);
            service.onHandleIntent(new Intent());
            assertEquals("Sale \"today\"", AppController.getSettings().get("msg"));
            NotificationManager notices = Harness.app().getSystemService(NotificationManager.class);
            assertEquals(1, shadowOf(notices).size());
            assertEquals("Sale \"today\"", shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText());
            service.onHandleIntent(new Intent());
            assertEquals(1, shadowOf(notices).size()); // the same notice again posts none

            // An empty notice must reset the stored msg to "", so a later notice counts as new.
            server.setNotice("AU", "");
            service.onHandleIntent(new Intent());
            assertEquals("", AppController.getSettings().get("msg"));
        } finally {
            server.stop();
        }
    }

    /** The launcher finishes in onCreate, so it never resumes; the notice check is scheduled all the same. */
    @Test
    public void theLauncherSchedulesTheNoticeCheck() throws Exception {
        StandInServer server = Harness.server();
        try {
            AppController.getSettings().put("country", "AU");
            server.setNotice("AU", "Sale");
            Robolectric.buildActivity(BaseActivity.class).create();
            // The check runs in the background, so the test polls the setting rather than
            // asserting at once.
            Harness.waitFor(() -> "Sale".equals(AppController.getSettings().get("msg")));
        } finally {
            server.stop();
        }
    }
}
