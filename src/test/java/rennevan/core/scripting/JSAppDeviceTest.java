package rennevan.core.scripting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class JSAppDeviceTest {

    @Test
    public void speechWaitsForTheEngineThenSpeaksAtFullVolume() throws Exception {
        Harness.installScript("sony", Harness.script("sony", "function main() { }"));
        Harness.launch();

        Harness.call("App", "tts", "Job done");
        Harness.idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Job done", shadowOf(tts).getLastSpokenText());
        AudioManager audio = Harness.app().getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        Harness.call("App", "tts", "Next job");
        assertEquals("Next job", shadowOf(tts).getLastSpokenText());
    }
}
