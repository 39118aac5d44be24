/*
 * Main screen: a DrawerLayout holds one page view plus the app list drawer, and system events are
 * routed into AppController and the current page. onCreate sets up the device helpers, an optional
 * map view whose lifecycle it forwards, the drawer and the ContentView, then processes the launch
 * intent. Incoming intents are shared vCards, plain text, function calls sent as an extra or a URI
 * query, NFC and barcode scans, and handleIntent dispatches them in that order. showPage remembers
 * the page it replaces so restorePreviousPage can return to it. onActivityResult splits results
 * between the barcode scanner, the content picker and speech input.
 */
package Evsavan.main;

import Evsavan.sony.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import rennevan.android.ui.ContentView;
import rennevan.android.ui.dialog.DialogHelper;
import rennevan.android.ui.dialog.VoiceInputView;
import rennevan.android.ui.list.items.AppListView;
import rennevan.android.ui.util.AppUtils;
import rennevan.android.ui.util.OptionsView;
import rennevan.core.app2.AppController;
import rennevan.core.app2.BarcodeScanner;
import rennevan.core.app2.UpdateChecker;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.json.JsStringUtil;

public class MainActivity extends AppCompatActivity {


	private AppListView drawerList;

	private MapView mapLifecycle;
	private DrawerLayout drawerLayout;
	private OptionsView currentPage, previousPage;

	private ActionBarDrawerToggle drawerToggle;



	private ContentView content;

	/**
	 * Looks up the receiver class by name under packageName; if that class is not found it logs
	 * and returns null.
	 */
	public static Intent getAlarmIntent(Context context) {
		Intent intent;
		try {
			intent = new Intent(context, Class.forName(EvsavanApp.packageName+".AlarmReceiver"));
		} catch (ClassNotFoundException e) {
			Log.e("BaseActivity", "getIntent");
			intent = null;
		}
		return intent;
	}

	/**
	 * The optional FUNC_CALL extra is what handleIntent later passes to openAppWhenReady. The
	 * method returns null when the named activity class is not found.
	 */
	public static Intent createFuncIntent(Context context, String funcCall){
		Intent intent;
		try {
			intent = new Intent(context, Class.forName(EvsavanApp.packageName+".BaseActivity"));

			if(funcCall != null)
				intent.putExtra("FUNC_CALL", funcCall);
		} catch (ClassNotFoundException e) {
			Log.e("BaseActivity", "getIntent");
			intent = null;
		}
		return intent;
	}

	/**
	 * Returns true when the intent was consumed. An intent with no extras returns false at once,
	 * so it never reaches the data URI, NFC or barcode checks further down.
	 */
	private boolean handleIntent(Intent intent) {

		boolean handled = false;
		String type = intent.getType();

		Bundle extras = intent.getExtras();
		if (extras == null) {
			return handled;
		} else if ("text/x-vcard".equals(type)) {
			Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
			// A vCard intent without a stream URI falls through to the later checks. A stream that
			// cannot be opened returns false.
			if (uri != null) {
				InputStream is;
				try {
					is = getContentResolver().openInputStream(uri);
					AppController.getInstance().importStream(is);
					return true;
				} catch (FileNotFoundException e) {
					return false;
				}
			}
		} else if ("text/plain".equals(type)) {
			CharSequence chars = extras.getCharSequence(Intent.EXTRA_TEXT);
			String text = chars != null ? chars.toString() : null;
			// Text that is empty or missing is still reported as handled. A note view is opened
			// only when insertNote returned a uid.
			if ((text != null) && (text.length() > 0)) {
				String uid = AppController.getInstance().insertNote(text);
				if (uid != null)
					AppController.getInstance().navigateTo(JsStringUtil.formatCallString("Notes.viewNote", uid));
			}
			return true;
		} else if (extras.containsKey("FUNC_CALL")) {
			String funcCall = extras.getString("FUNC_CALL");
			// Removing the key from the intent itself means a later read of this same intent no
			// longer finds the call.
			intent.removeExtra("FUNC_CALL"); // extras is a copy
			AppController.getInstance().openAppWhenReady(funcCall);
			return true;
		}
		Uri uri = intent.getData();
		if (uri != null) {
			// For example, a data URI with ?func=Tasks.main() opens that call once the app is
			// ready.
			String funcCall = uri.getQueryParameter("func");
			if (funcCall != null) {
				AppController.getInstance().openAppWhenReady(funcCall);
				return true;
			}
		}
		// NFC gets the next chance, and the barcode scanner is tried last.
		handled = AppController.getNfcWriter().onNewIntent(intent, this);
		if (handled)
			return true;
		return BarcodeScanner.handleScan(intent, this);
	}

	private void updateDrawerWidth() {
		// the drawer takes at most 400dp or three quarters of the screen width
		int maxSize = Math.min(AppUtils.dpToPx(400), AppUtils.getScreenWidth() * 3 / 4);
		// For example, if 400dp is 1200px on a 1080px-wide screen, the three-quarter width of
		// 810px wins.
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams( maxSize, LayoutParams.MATCH_PARENT);
		params.gravity =  Gravity.START;
		drawerList.setLayoutParams(params);
	}

	private boolean checkPlayServices() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// A status of 0 means Play Services are available. Recoverable errors show the platform
		// dialog with request code 9000; otherwise the activity finishes. onCreate ignores the
		// return value.
		if(status != 0) {
			if(GooglePlayServicesUtil.isUserRecoverableError(status))
				GooglePlayServicesUtil.getErrorDialog(status, this, 9000).show();
			else {
				Log.d("checkPlayServices", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	public HostCallbacks getContent() {
		return content;
	}

	@SuppressLint("NewApi")
	public void setCurrentPage(OptionsView page) {

		// Setting the same page again does nothing. The page is added before drawerList because
		// DrawerLayout takes its first child as the main content and later children as drawers.
		if(currentPage != page) {
			drawerLayout.removeAllViews();
			drawerLayout.addView(page);
			drawerLayout.addView(drawerList);

			currentPage = page;
			// Invalidating the menu makes onPrepareOptionsMenu rebuild it for the new page.
			if (AppUtils.isHoneycombOrLater())
				invalidateOptionsMenu();
		}
	}

	public void setDrawerLockEnabled (boolean enabled){
		// true locks the drawer closed; false lets it be swiped open again.
		drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void closeDrawer(){
		drawerLayout.closeDrawers();
	}

	public void showPage(OptionsView page) {

		// Only one level is remembered, so a second showPage call replaces the saved page.
		previousPage = currentPage;
		setCurrentPage(page);
	}

	public void setIndicatorEnabled(boolean enabled) {

		// On tablets whose list shows no divider, the indicator is turned off whatever the caller
		// asked for.
		if(!AppListView.showDivider && DeviceInfo.isTablet())
			enabled = false;

		drawerToggle.setDrawerIndicatorEnabled(enabled);
	}

	public void openDrawer() {
		drawerLayout.openDrawer(drawerList);
	}

	public void startVoiceSearch() {
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Request code 789 is how onActivityResult recognises the speech result.
		startActivityForResult(i, 789);
	}

	public void restorePreviousPage() {
		setCurrentPage(previousPage);
	}

	public int getContentScrollOffset(){
		return content.getScrollOffset();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 789 is the request code of the speech recognizer
		if (resultCode != Activity.RESULT_OK) {
			// A canceled result from any request except speech notifies both the content view and
			// the controller. A canceled speech request is ignored.
			if (requestCode != 789) {
				content.onCaptureCanceled();
				AppController.getInstance().onActivityCanceled();
			}
		} else {
			// On success, zxing parsing is tried first. A null result means the activity was not a
			// barcode scan, so the picker is tried next, then speech.
			com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (result != null) {

				content.onBarcodeScanned(result.getContents());
			} else {
				if (!content.getPicker().handleResult(requestCode, intent)) {
					if (requestCode == 789) {
						ArrayList<String> matches = intent
								.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

						// Only the first, top-ranked match is used, and only when the current page
						// is a voice input view.
						if (currentPage instanceof VoiceInputView && matches.size() > 0)
							((VoiceInputView) currentPage).setSpeechText(matches.get(0));

					}
				}
			}
		}
	}

	@Override
	public void onBackPressed (){
		// The current page may consume Back. With no page, or when the page declines, the default
		// behaviour runs.
		if(currentPage != null ? !currentPage.handleBack() : true)
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);

		// This runs only while the main content page is showing. An undefined keyboard state
		// leaves the search bar as it is.
		if(content == currentPage) {

			content.refreshLayout();

			updateDrawerWidth();

			if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
				content.showSearchBar(true);
			else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
				content.showSearchBar(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceInfo.init();
		AppUtils.init(this);

		// On Kindle and BlackBerry the Play Services check and the map view are skipped.
		// mapLifecycle then stays null, which is why every lifecycle method checks it.
		boolean googleMapsAvailable = !(DeviceInfo.isKindle() || DeviceInfo.isBlackBerry());

		if(googleMapsAvailable) {
			checkPlayServices();

			mapLifecycle = new MapView(this) ;
			mapLifecycle.onCreate(savedInstanceState);
		}

		AppController.getInstance().setActivity(this);


		drawerLayout = new DrawerLayout(this);
		drawerLayout.setLayoutParams(new DrawerLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.string.Open, R.string.Close);
		drawerLayout.setDrawerListener(drawerToggle);

		setContentView(drawerLayout);

		drawerList = new AppListView(this);
		// drawerList must exist before its width is set, and ContentView receives both the drawer
		// list and the map view.
		updateDrawerWidth();

		content = new ContentView(this, drawerList, mapLifecycle);

		setCurrentPage(content);


		// When the launch intent was handled, the controller's onResume and the update check are
		// both skipped.
		if (!handleIntent(getIntent())) {
			AppController.getInstance().onResume();
			new UpdateChecker(this).checkForUpdate();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending dialogs are canceled here and in onNewIntent, so none outlive the activity or a
		// new request.
		DialogHelper.cancelPending();
		AppController.getInstance().clearActivity();
		if(mapLifecycle != null)
			mapLifecycle.onDestroy();
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();
		if(mapLifecycle != null)
			mapLifecycle.onLowMemory();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d("onNewIntent", "");
		DialogHelper.cancelPending();
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if(currentPage != null){
			// The current page gets the item first; only an unhandled item goes to the drawer
			// toggle, for example the home button that opens the drawer.
			handled = currentPage.onMenuItemSelected(item.getItemId());
		}
		if(!handled)
			handled = drawerToggle.onOptionsItemSelected(item);
		return handled;
	}


	@Override
	public void onPause() {
		Log.d("Rennevan","onPause");
		content.swipeRefresh.clearAnimation();
		super.onPause();
		// While the UI bridge reports busy, the controller is not paused.
		if(!AppController.getUiBridge().isBusy())
			AppController.getInstance().onPause();
		if(mapLifecycle != null)
			mapLifecycle.onPause();
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after onCreate makes the drawer indicator match the restored drawer state.
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false when no page is set keeps the menu from showing.
		super.onCreateOptionsMenu(menu);
		if(currentPage != null){
			currentPage.prepareMenu(menu);
			return true;
		}else
			return false;
	}


	@Override
	public void onResume() {
		super.onResume();

		// The drawer is closed each time the activity resumes.
		drawerLayout.closeDrawers();
		AppController.getInstance().onStart();
		if(mapLifecycle != null)
			mapLifecycle.onResume();

	}

	@Override
	public boolean onSearchRequested (){
		if(currentPage != null) {
			// If the search bar does not take focus, the controller opens its own search.
			// Returning false stops the system search UI from starting.
			boolean focused = content.showSearchBar(true);

			if(!focused)
				AppController.getInstance().openSearch();
		}
		return false;
	}

}
