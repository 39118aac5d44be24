/*
 * Polls the server for a notice text and shows it as a notification, once for each new text.
 * checkNotice builds the request from the "country" setting and compares the reply with the last
 * text stored under "msg" in Settings. It runs either from onHandleIntent on the service worker
 * thread or from NoticeTask, 5 seconds after scheduleNoticeCheck, on a Timer thread.
 */
package Evsavan.sony;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

import rennevan.android.ui.notify.NotificationHelper;
import rennevan.core.app2.AppController;
import rennevan.core.app2.ServerUrls;
import rennevan.core.app2.Settings;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.Notice;
import rennevan.core.json.JsStringUtil;
import rennevan.core.net.HttpConnection;

public class AlarmService extends IntentService
{

	public AlarmService() 
	{
		super("Alarm Service");
	}

	private static String fetchNotice() 
	{
		String country = AppController.getSettings().get("country");
		String url = ServerUrls.BASE_URL + "/notif.aspx?country=" + country;
		HttpConnection hc = new HttpConnection();
		hc.get(url);
		String response = hc.getResponseText();
		// A null reply becomes "", which checkNotice treats the same as no notice.
		if(response != null) {
			response = JsStringUtil.unquote(response);
		} else {
			response = "";
		}
		return response;
	}

	static void checkNotice(Context context)
	{
		// check for network availability
		if (!HttpConnection.isNetworkAvailable())
			return;

		Settings settings = AppController.getSettings();

		// fetch the current notice
		String msg = fetchNotice();

		// no notice
		if (msg.equals(""))
		{
			// Clearing the stored text means the same notice is shown again if it returns later.
			settings.put("msg", "");
		}
		else if (!msg.equals(settings.get("msg")))
		{
			showNotice(context, msg);
			// Stored after showing, so a repeated fetch of the same text shows nothing.
			settings.put("msg", msg);
		}
	}

	private static void showNotice(Context context, String msg)
	{
		Notice notice = new Notice();
		notice.author = context.getString(R.string.app_name);
		notice.summary = msg;
		notice.key = DeviceInfo.newUniqueId();
		notice.description = "sony";
		notice.timestamp = System.currentTimeMillis();
		new NotificationHelper(context).showNotification(notice, true);
	}

	@Override
	public void onHandleIntent(Intent intent) 
	{
		checkNotice(this);
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}
	
	public static void scheduleNoticeCheck(Context context) {
		// Each call starts a new Timer that runs the check once after 5000 ms.
		new Timer().schedule( new NoticeTask(context), 5 * 1000 );
	}
}
