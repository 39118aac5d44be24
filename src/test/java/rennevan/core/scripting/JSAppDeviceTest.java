/*
 * Drives the App script calls for speech and the flashlight through the harness, and reads the
 * results from Robolectric shadows. The flashlight test reads DeviceInfo's private static camera
 * field by reflection to see whether a camera is held.
 */
package rennevan.core.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

import Evsavan.test.Harness;
import rennevan.core.feature.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class JSAppDeviceTest {

    @Test
    public void speechWaitsForTheEngineThenSpeaksAtFullVolume() throws Exception {
        Harness.launch();

        // The first call creates the engine, and the text is spoken only after the init listener
        // reports success.
        Harness.call("App", "tts", "Job done");
        Harness.idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test reports success to the listener itself.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Job done", shadowOf(tts).getLastSpokenText());
        AudioManager audio = Harness.app().getSystemService(AudioManager.class);
        // Speaking raises the music stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        Harness.call("App", "tts", "Next job");
        // The engine is ready by now, so the next call speaks at once, with no idle needed.
        assertEquals("Next job", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void flashlightTurnsTheCameraTorchOnAndOffAndToggles() throws Exception {
        Harness.launch();
        Field held = DeviceInfo.class.getDeclaredField("camera");
        held.setAccessible(true);

        // true opens the camera, sets torch mode and starts the preview.
        Harness.call("App", "flashlight", true);
        Camera camera = (Camera) held.get(null);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // With no argument the call toggles: the torch was on, so the camera is released and the
        // field cleared.
        Harness.call("App", "flashlight");
        assertNull(held.get(null));
        assertTrue(shadowOf(camera).isReleased());
        // A second toggle opens it again, and false then turns it off.
        Harness.call("App", "flashlight");
        assertNotNull(held.get(null));
        Harness.call("App", "flashlight", false);
        assertNull(held.get(null));
    }
}
