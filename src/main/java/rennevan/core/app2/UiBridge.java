/*
 * Implements HostCallbacks by relaying UI requests to MainActivity's content. Most calls wrap
 * their arguments in a small Runnable and post it with runOnUiThread, so they may be made off the
 * UI thread, and each task rechecks the activity when it runs. onItemSelected and showItem instead
 * call the content directly. showScreen also keeps the last non-left-pane item list and screen
 * config, which queryData, forwardToData, resolveItems and newMessageExpr read.
 */
package rennevan.core.app2;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import Evsavan.main.MainActivity;
import rennevan.core.forms.ChartConfig;
import rennevan.core.forms.FormField;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.MessageType;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.forms.Target;
import rennevan.core.json.JsStringUtil;

public class UiBridge implements HostCallbacks {
	
	/**
	 * Package-private so the posted tasks can read it when they run. While it is null, every UI
	 * request is dropped.
	 */
	MainActivity activity;
	/**
	 * Set before the UI update is posted, so isBusy reflects the latest request immediately.
	 */
	private boolean busy;

	//////////////////////////////////////////////////////////////////////
	
	public Context getContext() {
		return activity;
	}

	
	//////////////////////////////////////////////////////////////////////
	
	private ScreenConfig pageInfo;
	/**
	 * Read and updated under synchronized(this) in queryData and forwardToData.
	 */
	private ItemList dataSource;
		
	public String queryData(String key) {	
		synchronized (this) {
			if (dataSource != null) {
				return dataSource.getItemRawValue(key);
			} else
				return null;
		}
	}

	// Translate keys
	public ArrayList resolveItems(Page page) {
		ArrayList keys = new ArrayList();
		String functionName = JsStringUtil.functionName(page.pageName);
		
		if (dataSource != null && functionName != null) {
		
			for (int i = 0; i < dataSource.getCount(); i++) {
				FormField item = dataSource.getItem(i);
				boolean sameFunction = functionName.equals(JsStringUtil.functionName(item.key));
			
				if (sameFunction) {
					String key = item.key;
					if (item.label != null)
						key = key.replace("this.id", JsStringUtil.quote(item.label));
					keys.add(key);
				}
			}
		}
		
		return keys;
	}
	
	
	
	
	
	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public void launchIntent(Intent intent) {
		if (activity != null)
  		activity.runOnUiThread(new StartActivityTask(this, intent));
	}


	@Override
	public void showDialog(String title, String text, String tag) {
		if (activity != null)
			activity.runOnUiThread(new SetStringsTask(this, title, text, tag));
	}

	@Override
	public void showStatus(String status, MessageType messageType) {
		if (activity != null)
  		activity.runOnUiThread(new CallbackTask(this, status, messageType));		
	}

	@Override
	public void showList(ArrayList items) {
		if (activity != null)
  		activity.runOnUiThread(new SetListTask(this, items));	
	}



	@Override
	public void onItemSelected(FormField item, int position) {
		// Called directly rather than posted, so it runs on the caller's thread.
		if (activity != null)
			activity.getContent().onItemSelected(item, position);
	}


	@Override
	public void showScreen(ScreenConfig pageInfo, ItemList items,
			Target target, ChartConfig chart) {
		
		// Auxiliary Data, not kept for the left pane
		if (items != null && items.viewType != ScreenConfig.SCREEN_LEFTPANE) {
			this.dataSource = items;
			this.pageInfo = pageInfo;
		}
			
		// Render UI Display
		if (activity != null) {
  		activity.runOnUiThread(new UpdatePageTask(this, pageInfo, items, target, chart));
		}
	}


	/**
	 * Passes the stored page's help text and parent key to Messages.newMessage. Before any screen
	 * has been stored, it returns the no-argument call.
	 */
	public String newMessageExpr() {
		if (pageInfo != null)
			return JsStringUtil.formatCallWithArgs("Messages.newMessage", pageInfo.helpText, pageInfo.parentKey);
		else
			return "Messages.newMessage()";
	}


	@Override
	public void showTab(int tab) {
		if (activity != null)
  		activity.runOnUiThread(new SetIntTask(this, tab));
	}


	public void forwardToData(String key, String value, String label) {
		synchronized (this) {
			if (this.dataSource != null)
				this.dataSource.updateItem(key, value, label);
		}
	}
	
	
	@Override
	public void showItems(ArrayList items) {
		if (activity != null)
  		activity.runOnUiThread(new AddListTask(this, items));
	}


	@Override
	public void showItem(FormField item) {
		if (activity != null) {
			activity.getContent().showItem(item);
		}
	}


	@Override
	public void setBusy(boolean busy) {
		this.busy = busy;
		if (activity != null)
  		activity.runOnUiThread(new SetBoolTask(this, busy));		
	}

	public boolean isBusy() {
		return busy;
	}
	
}
