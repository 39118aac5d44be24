/*
 * When the text-to-speech engine reports SUCCESS, sets maximum volume and speaks the stored text
 * through ttsApp; any other status drops the text.
 */
package rennevan.core.scripting;

import android.speech.tts.TextToSpeech;

/**
 * Speaks the text once text-to-speech is initialized.
 */
class TtsInitListener implements TextToSpeech.OnInitListener
{
	final JSApp app;
	private final JSApp ttsApp;
	private final String text;
	
	
	TtsInitListener(JSApp app, JSApp ttsApp, String text)
	{
		this.app = app;
		this.ttsApp = ttsApp;
		this.text = text;
	}
	
	@Override
	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS) 
		{
			JSApp.setMaxVolume();
			ttsApp.tts(text);
		}
	}
}
