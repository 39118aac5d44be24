/*
 * Action-bar drawer toggle that MainActivity installs as the drawer listener. Its opened and
 * closed callbacks are overridden with empty bodies and never call super, so the base toggle's own
 * handling of those two events does not run.
 */
package Evsavan.main;

import android.app.Activity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
	final MainActivity mainActivity;

	MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout,  int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
		// The two string resources describe the open and close actions for accessibility.
		super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.mainActivity = mainActivity;
	}

	@Override
	public void onDrawerOpened(View view) {
	}

	@Override
	public void onDrawerClosed(View view) {
	}
}
