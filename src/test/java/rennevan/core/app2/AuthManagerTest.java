package rennevan.core.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Evsavan.sony.R;
import Evsavan.test.Harness;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
        Harness.launch();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static void waitForToast(String text) throws Exception {
        Harness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signsUpOutAndInAgain() throws Exception {
        Harness.signUp("ann@example.com");
        Settings settings = AppController.getSettings();
        // The server account holds the company and the session token the device stored.
        assertEquals("Acme", server.account("ann@example.com").company);
        assertTrue(server.account("ann@example.com").tokens.containsKey(settings.getSessionToken()));
        assertEquals("ann@example.com", settings.get("email"));
        assertTrue(settings.get("baseurl").startsWith("https://127.0.0.1:")); // sign-in forces https

        Harness.call("App", "signOut");
        // The session is already ended and the token cleared when the call returns.
        assertFalse(AppController.getInstance().isLoggedIn());
        assertNull(settings.getSessionToken());
        Harness.waitForSync();

        // secret is the password Harness.signUp registered, as the next test's password check
        // shows.
        Harness.call("App", "signIn", "ann@example.com", "secret");
        Harness.waitFor(() -> settings.getSessionToken() != null);
        assertTrue(AppController.getInstance().isLoggedIn());
        assertTrue(server.account("ann@example.com").tokens.containsKey(settings.getSessionToken()));
    }

    @Test
    public void takenEmailAndWrongPasswordShowTheirMessages() throws Exception {
        Harness.signUp("ann@example.com");
        Harness.call("App", "signOut");
        Harness.waitForSync();
        // Signing up again with a taken email and signing in with a wrong password each leave the
        // account unchanged.
        Harness.call("App", "signUp", "ann@example.com", "other", "Other");
        waitForToast(Harness.app().getString(R.string.ErrorEmailExists));
        Harness.call("App", "signIn", "ann@example.com", "wrong");
        waitForToast(Harness.app().getString(R.string.ErrorSignIn));
        assertFalse(AppController.getInstance().isLoggedIn());
        assertEquals("secret", server.account("ann@example.com").password);
    }

    @Test
    public void anUpgradeSignsOutAndTheNextStartStaysSignedOut() throws Exception {
        Harness.signUp("ann@example.com");
        // Storing version 5.5.8 makes the next launch treat the start as an upgrade, which signs
        // the account out.
        AppController.getSettings().put("version", "5.5.8");
        Harness.launch();
        assertFalse(AppController.getInstance().isLoggedIn());
        assertFalse(new AuthManager(null, AppController.getSettings()).isLoggedIn()); // as a start reads it
    }

    @Test
    public void changesThePasswordAndShowsTheServersErrorForAWrongCurrentOne() throws Exception {
        Harness.signUp("ann@example.com");
        Harness.call("App", "changePassword", "wrong", "new1");
        // The toast carries the server's own error text, and the session stays signed in.
        waitForToast("error: the current password is wrong");
        assertTrue(AppController.getInstance().isLoggedIn());

        Harness.call("App", "changePassword", "secret", "new1");
        waitForToast("Password Changed");
        assertEquals("new1", server.account("ann@example.com").password);
        // A successful change then signs the account out and clears the token.
        Harness.waitFor(() -> !AppController.getInstance().isLoggedIn());
        assertNull(AppController.getSettings().getSessionToken());
        Harness.waitForSync();
    }
}
