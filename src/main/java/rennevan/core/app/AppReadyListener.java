/*
 * Callback that receives a parsed AppConfig together with the Page it was loaded for.
 */
package rennevan.core.app;

import rennevan.core.app2.Page;

public interface AppReadyListener 
{
	void onAppReady(AppConfig config, Page page);

}
