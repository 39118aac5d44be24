package Evsavan.sony;

import static org.junit.Assert.assertEquals;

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
    public void storesANewNoticeAndForgetsItWhenTheServerHasNone() throws Exception {
        StandInServer server = Harness.server();
        try {
            AppController.getSettings().put("country", "AU");
            server.setNotice("AU", "Sale \"today\"");
            AlarmService service = Robolectric.setupService(AlarmService.class);
            service.onHandleIntent(new Intent());
            assertEquals("Sale \"today\"", AppController.getSettings().get("msg"));

            server.setNotice("AU", "");
            service.onHandleIntent(new Intent());
            assertEquals("", AppController.getSettings().get("msg"));
        } finally {
            server.stop();
        }
    }
}
