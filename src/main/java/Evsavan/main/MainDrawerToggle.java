package Evsavan.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.t;
import android.view.View;

class MainDrawerToggle extends t {
	final MainActivity mainActivity;

	MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout,  int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
		super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.mainActivity = mainActivity;
	}

	@Override
	public void a(View view) {
	}

	@Override
	public void b(View view) {
	}
}
