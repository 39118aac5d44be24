/*
 * Configures shared static settings for this package. The constructor sets the package name and
 * NFC mime type before onCreate runs. onCreate then calls super and afterwards sets the home,
 * search and default app, update-check identifiers, list and content view flags, and the server
 * base URL that AlarmService queries.
 */
package Evsavan.sony;

import Evsavan.main.EvsavanApp;

import rennevan.android.ui.ContentView;
import rennevan.android.ui.list.items.AppListView;
import rennevan.core.app2.AppController;
import rennevan.core.app2.NfcTagWriter;
import rennevan.core.app2.ServerUrls;
import rennevan.core.app2.UpdateChecker;

public class BaseApplication extends EvsavanApp 
{
	public BaseApplication() 
	{
		// GcmReceiver.getRegistrationId compares against this value.
		packageName = "Evsavan.sony";

		NfcTagWriter.mimeType = "application/sony";
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();

		AppController.HOME_PAGE = "sony";

		AppController.SEARCH_APP = "sony";
		AppController.DEFAULT_APP = "sony";

		UpdateChecker.PLATFORM = "android.sony";
		UpdateChecker.STORE_PACKAGE = "Evsavan.sony";

		// app list view settings
		AppListView.showDivider = false;
		AppListView.showToolbar = false;

		// content view settings
		ContentView.autoRefresh = true; 

		ServerUrls.BASE_URL = "http://notices.example/uws"; 
	}
}
