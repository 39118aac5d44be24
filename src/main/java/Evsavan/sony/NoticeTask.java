/*
 * Timer task that runs AlarmService.checkNotice once, using the context it was built with.
 */
package Evsavan.sony;

import android.content.Context;

import java.util.TimerTask;

class NoticeTask extends TimerTask
{
	private final Context context;

	NoticeTask(Context context) 
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		AlarmService.checkNotice(context);
	}
}
