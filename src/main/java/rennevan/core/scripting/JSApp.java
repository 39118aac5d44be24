/*
 * Exposes device and app actions to page scripts through methods marked for the JavaScript bridge.
 * Most actions build an Intent and pass it to the HostCallbacks host to launch, while the rest
 * delegate to AppController, the contacts transfer, or static helpers. confirm and the
 * two-argument and three-argument prompt block their caller: they post a runnable to the
 * activity's UI thread, wait on that runnable's monitor, and then read a result field from it.
 * State shared across calls is the lazily created static speech engine, the last ringtone started,
 * the analytics tracker started by signInAuto and used by track, and a public static toast field.
 */
package rennevan.core.scripting;

import Evsavan.sony.R;

import Evsavan.main.MainActivity;
import Evsavan.main.EvsavanApp;
import Evsavan.receiver.AlarmReceiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import rennevan.android.ui.ContentView;
import rennevan.android.ui.MapIntents;
import rennevan.android.ui.notify.NotificationHelper;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;
import rennevan.core.contact.ContactsTransfer;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.FormField;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.MessageType;
import rennevan.core.forms.NameValuePair;
import rennevan.core.forms.Notice;
import rennevan.core.icons.IconRegistry;
import rennevan.core.net.FileCache;
import rennevan.core.net.FileUtils;
import rennevan.core.net.HttpConnection;
import rennevan.core.util.ValueFormatter;

class JSApp {
	/**
	 * Receives the intents to launch plus the busy, status, tab and dialog requests.
	 */
	private HostCallbacks host;
	/**
	 * Static, so one engine is shared by every instance; it stays null until the first tts call
	 * creates it.
	 */
	private static TextToSpeech tts; 
	/**
	 * The ringtone started last, kept so the next sound call can stop it if it is still playing.
	 */
	private Ringtone currentRingtone;
	private ContactsTransfer contacts;
	/**
	 * Null until signInAuto runs; while it is null, track does nothing.
	 */
	private GoogleAnalyticsTracker tracker;
	public static Toast toast = null;

	public JSApp(HostCallbacks host, ContactsTransfer contacts) {
		this.host = host;
		this.contacts = contacts;
	}

	/**
	 * Raises the music stream to its maximum level with flags 0, so no volume panel is requested;
	 * tts calls this before speaking.
	 */
	static void setMaxVolume() {
		AudioManager audioManager = (AudioManager) EvsavanApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);		
	}

	@JavascriptInterface
	public void alert(String message) {
		// Without a current context the message is dropped; otherwise the toast is shown from the
		// UI thread.
		Activity ctx = (Activity) AppController.getInstance().getContext();
		if (ctx != null) ctx.runOnUiThread(new ShowToastRunnable(this, ctx, message));
	}

	@JavascriptInterface
	public void call(String telNo) {
		// On devices without telephony the number is shown in an alert instead, and no intent is
		// launched.
		if (!AppUtils.hasTelephony()) {
			alert(telNo + "\nThis device has no phone feature.");
			return;
		}
		// Uri.encode escapes characters such as '#' and spaces, so "123#" becomes "tel:123%23"
		// rather than ending the URI early.
		String url = String.format("tel:%s", Uri.encode(telNo));
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
		host.launchIntent(intent);
	}


	@JavascriptInterface
	public void changePasscode() {
		host.showTab(1);
	}

	@JavascriptInterface
	public void changePassword(String oldPassword, String newPassword) {
		AppController.getInstance().changePassword(oldPassword, newPassword);
	} 

	@JavascriptInterface
	public void clearCache() {
		FileCache.clearCache();
	}

	@JavascriptInterface
	public boolean confirm(String message) {
		Activity ctx = (Activity) AppController.getInstance().getContext();
		// With no current activity there is nothing to show the dialog on, so the answer is false.
		if (ctx == null) return false;
		ConfirmDialogRunnable prompt = new ConfirmDialogRunnable(ctx, message);
		// wait requires owning the runnable's monitor, and taking it before posting means a notify
		// made while synchronized on the runnable cannot run before the wait starts; if the wait
		// throws, the exception is swallowed and confirmed is returned as it stands.
		synchronized (prompt) {
			ctx.runOnUiThread(prompt);
			try { prompt.wait(); } catch (Exception ex) {}
		}
		return prompt.confirmed;
	}
	
	@JavascriptInterface
	public String downloadFile(String url, String filename, String iconUrl) {
		// Passes useCache 0, so this overload always downloads again.
		return downloadFile(url, filename, iconUrl, 0);
	}

	@JavascriptInterface
	public String downloadFile(String url, String filename, String iconUrl, int useCache) {
		// useCache > 0: try the cached file first, otherwise download again
		if (useCache > 0) {
			File cached = FileCache.getCachedFile(url);
			if (cached != null) return cached.getAbsolutePath();
		}
		// The busy flag brackets the blocking download; on failure the caller gets "" and an error
		// status is shown, otherwise the absolute path.
		host.setBusy(true);
		File file = new HttpConnection().downloadFile(url, filename);
		host.setBusy(false);
		if (file != null) return file.getAbsolutePath();
		host.showStatus("Could not download file", MessageType.ERROR);
		return "";		
	}
	
	@JavascriptInterface
	public String duplicatePicture(String url, String iconUrl) {
		// Builds the full URL from settings, accepts a cached copy (useCache 1), and lets the
		// download choose its own file name; an empty path ends the call with "".
		String filepath = downloadFile(AppController.getSettings().buildUrl(url), null, iconUrl, 1);
		if (filepath == null || filepath.isEmpty()) return "";
		NameValuePair pair = new NameValuePair();
		pair.iconUrl = iconUrl;
		// The file's bytes and detected MIME type go into the pair, and insertPicture's return
		// value is passed back to the script.
		pair.imageData = FileUtils.readBytes(filepath);
		pair.mimeType = FileUtils.getMimeType(filepath);
		return AppController.getInstance().insertPicture(pair);
	}
	
	@JavascriptInterface
	public void editPicture(String url) {
		Activity ctx = (Activity) AppController.getInstance().getContext();
		// Without a current activity nothing is shown.
		if (ctx != null) ctx.runOnUiThread(new ShowDialogRunnable(this, ctx, url));
	}
	
	@JavascriptInterface
	public void exportContacts() {
		contacts.startExport();
	}

	@JavascriptInterface
	public void flashlight() {
		// Toggles the flash, whereas the overload below sets it to an explicit state.
		DeviceInfo.toggleFlash();
	}

	@JavascriptInterface
	public void flashlight(boolean state) {
		DeviceInfo.setFlashlight(state);
	}

	@JavascriptInterface
	public void importContacts() {
		contacts.confirmImport();
	}

	@JavascriptInterface
	public void log(String text) {
		Log.i ("App.log", text);
	}

	@JavascriptInterface
	public void mailto(String addresses) {
		mailto(addresses, null);
	}
	
	@JavascriptInterface
	public void mailto(String addresses, String attachment) {
		// addresses must be non-null; it is split on ';', so "a@x;b@y" gives two recipients.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		String[] arrTo = addresses.split(";");
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, arrTo);
		String bcc = AppController.getSettings().get("bcc");
		// A BCC is added only when the "bcc" setting is exactly "1" and a "dropbox" setting
		// exists.
		if ("1".equals(bcc)) {
			String dropbox = AppController.getSettings().get("dropbox");
			if (dropbox != null) intent.putExtra(Intent.EXTRA_BCC, new String[] { dropbox });
		}
		if (attachment != null) {
			// Each ';'-separated path becomes a file URI, and the subject is the name of the first
			// file; with a null attachment, no stream or subject is set.
			String[] arrAttach = attachment.split(";");
			ArrayList<Uri> uris = new ArrayList<Uri>();
			String name = null;
			for (String path : arrAttach) {
				File attachFile = new File(path);
				uris.add(Uri.fromFile(attachFile));
				if (name == null) name = attachFile.getName();
			}
			if (name != null) intent.putExtra(Intent.EXTRA_SUBJECT, name);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		host.launchIntent(intent);
	}

	@JavascriptInterface
	public void map(String address) {
		map(address, null);
	}

	@JavascriptInterface
	public void map(String address, String description) {
		Intent intent = MapIntents.buildMapIntent(address, description);
		host.launchIntent(intent);
	}

	@JavascriptInterface
	public void notify(String key, String message, String title, String onClick, String icon) {
		// The script arguments map onto Notice fields: message to summary, title to author, and
		// onClick to status.
		Notice notice = new Notice();
		notice.key = key;
		notice.summary = message;
		notice.author = title;
		notice.description = "sony";
		notice.status = onClick;
		// Uses the application context, so it does not depend on a current activity.
		Context ctx = EvsavanApp.getInstance().getApplicationContext();
		new NotificationHelper(ctx).showNotification(notice, true);
	}

	@JavascriptInterface
	public void open(String path) {
		AppController.getInstance().navigateTo(path);
	}

	@JavascriptInterface
	public void openFile(String filepath) {
		Uri uri = Uri.fromFile(new File(filepath));
		String mimeType = FileUtils.getMimeType(filepath);
		// The intent is launched only when a MIME type is found for the path; otherwise the call
		// does nothing.
		if (uri != null && mimeType != null) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, mimeType);
		    host.launchIntent(intent);
		}
	}

	@JavascriptInterface
	public String prompt(String message, String defaultText) {
		// Defaults the input type to "text".
		return prompt(message, defaultText, "text");
	}

	@JavascriptInterface
	public String prompt(String message, String defaultText, String inputType) {
		MainActivity ctx = (MainActivity) AppController.getInstance().getContext();
		// Returns null without an activity; otherwise it blocks just like confirm and returns the
		// runnable's choice.
		if (ctx == null) return null;
		FormField field = FormField.createText(null, message, defaultText, null, inputType);
		ChoiceCallbackRunnable prompt = new ChoiceCallbackRunnable(ctx, field);
		synchronized (prompt) {
			ctx.runOnUiThread(prompt);
			try { prompt.wait(); } catch (Exception ex) {}
		}
		return prompt.choice;
	}

	@JavascriptInterface
	public void prompt(String callback, String error, String message, String inputType) {
		// Unlike the overloads above, this one returns at once: the field carries the callback and
		// error text and is shown in the current content view on the UI thread.
		FormField field = FormField.createText("", callback, error, message, inputType);
		MainActivity ctx = (MainActivity) AppController.getInstance().getContext();
		if (ctx != null) {
			ContentView view = (ContentView) ctx.getContent();
			ctx.runOnUiThread(new ShowItemRunnable(this, view, field));
		}
	}

	@JavascriptInterface
	public void requireApiLevel(int level) {
		// Any level above 34 shows the localized error alert; lower levels do nothing.
		if (level > 34) {
			alert(IconRegistry.getString(R.string.ErrorApiLevel));
		}
	}

	@JavascriptInterface
	public void setTimeout(String expression, int delayMillis) {
		// Scheduling is handed to AlarmReceiver along with the expression string and the delay.
		AlarmReceiver.scheduleTimeout(expression, delayMillis);
	}

	@JavascriptInterface
	public void share(String text) {
		share(text, null);
	}
	
	@JavascriptInterface
	public void share(String text, String filepath) {
		// The text is truncated before use; with a file, it becomes the subject, and the type and
		// stream are set from the file; without a file, it is sent as plain text.
		text = ValueFormatter.truncateText(text, -1, false);
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (filepath != null) {
			Uri uri = Uri.fromFile(new File(filepath));
			String mimeType = FileUtils.getMimeType(filepath);
			if (uri != null & mimeType != null) {
				intent.setType(mimeType);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_SUBJECT, text);				
			}
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setType("text/plain");
		}
		host.launchIntent(Intent.createChooser(intent, "Share with"));
	}

	@JavascriptInterface
	public void signIn(String email, String password) {
		AppController.getInstance().signIn(email, password);
	}

	@JavascriptInterface
	public boolean signInAuto (String token, String userEmail) {
		// Any earlier tracker session is stopped first, so only one session is open; the new
		// session is started for userEmail, and the result comes from switchUser(token).
		if (tracker != null) {
			tracker.stopSession();
			tracker = null;
		}
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(userEmail, EvsavanApp.getInstance().getBaseContext());
		
		return AppController.getInstance().switchUser(token);
	}
	
	@JavascriptInterface
	public void signOut() {
		AppController.getInstance().clearAll();
	}

	@JavascriptInterface
	public void signUp(String email, String password, String company) {
		AppController.getInstance().createAccount(email, password, company);
	}

	@JavascriptInterface
	public void skype(String nick) {
		Intent intent = new Intent (android.content.Intent.ACTION_VIEW);
	    // The nick is concatenated unencoded between the scheme and the "?call" suffix.
	    intent.setData(android.net.Uri.parse("skype:" + nick + "?call"));
	    host.launchIntent(intent);
	}

	@JavascriptInterface
	public void sms(String receiver) {
		if (!AppUtils.hasTelephony()) {
			alert(receiver + "\nThis device has no phone feature.");
			return;
		}
		// Opens a messaging app with the receiver prefilled; the two-argument overload sends
		// directly instead.
		Uri uri = Uri.parse("sms:" + receiver);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		host.launchIntent(intent);
	}
	
	@JavascriptInterface
	public void sms(String number, String message) {
		try {
			// Sends with no sent or delivery intents; failures are only logged, and the script
			// gets no result either way.
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(number, null, message, null, null);
			Log.d("sms", "SMS to" + number);
		} catch (Exception ex) {
			Log.d("sms", "Error while sending SMS to " + number);
		}
	}

	@JavascriptInterface
	public void sound(String type) {
		// Unrecognized types fall back to the notification sound, the same sound that "notify"
		// selects.
		int kind = RingtoneManager.TYPE_NOTIFICATION;
		if ("alert".equals(type)) kind = RingtoneManager.TYPE_ALARM;
		else if ("notify".equals(type)) kind = RingtoneManager.TYPE_NOTIFICATION;
		else if ("ring".equals(type)) kind = RingtoneManager.TYPE_RINGTONE;

		Uri soundUri = RingtoneManager.getDefaultUri(kind);
		// A sound that is still playing is stopped first, so at most one tracked ringtone plays at
		// a time.
		if (currentRingtone != null && currentRingtone.isPlaying()) {
			currentRingtone.stop();
			currentRingtone = null;
		}
		Ringtone ringtone = RingtoneManager.getRingtone(EvsavanApp.getInstance().getApplicationContext(), soundUri);
		currentRingtone = ringtone;
		ringtone.play();
		
		Timer timer = new Timer();
		// After 2000 ms, StopRingtoneTask runs with this ringtone and the timer that scheduled it.
		timer.schedule(new StopRingtoneTask(this, ringtone, timer), 2000L);
	}

	@JavascriptInterface
	public void takePicture (String icon, String title) {
		// Passes a null camera to the same dialog that the three-argument overload uses.
		host.showDialog(icon, title, null);
	}

	@JavascriptInterface
	public void takePicture(String icon, String title, String camera) {
		host.showDialog(icon, title, camera);
	}

	@JavascriptInterface
	public void track(String title) {
		if (tracker != null) tracker.trackPageView(title);
	}
	
	@JavascriptInterface
	public void tts(String text) {
		// The first call only creates the engine and hands the text to TtsInitListener; later
		// calls set maximum volume and speak, with QUEUE_FLUSH dropping any speech still queued.
		if(tts != null) {
			setMaxVolume();
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		} else {
			tts = new TextToSpeech(EvsavanApp.getInstance().getApplicationContext(), new TtsInitListener(this, this, text));
		}
	}

	@JavascriptInterface
	public void turnOffPasscode() {
		// The passcode is cleared before the reload, so the reloaded page sees it off.
		AppController.getInstance().setPasscode(null);
		AppController.getInstance().reloadCurrent();
	}


	@JavascriptInterface
	public void video(String videoId) {
		// The video id is appended directly to the scheme.
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		host.launchIntent(intent);
	}

	@JavascriptInterface
	public void web(String address) {
		// The address is normalized with ensureScheme before it is parsed into the view intent.
		address = ValueFormatter.ensureScheme(address);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		host.launchIntent(intent);
	}

	@JavascriptInterface
	public void whatsapp(String number) {
		Uri uri = Uri.parse("smsto:" + number);   
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// Resolution is limited to this one package, so no other app can handle the intent.
		intent.setPackage("com.whatsapp");
		host.launchIntent(intent);
	}
	
	@JavascriptInterface
	public void writeNfc(String text) {
		AppController.getNfcWriter().startWrite(text);
	}	
}
