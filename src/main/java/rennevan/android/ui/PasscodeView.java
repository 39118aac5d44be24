/*
 * Builds a full-screen white page with a title and a numeric password field, makes it the
 * activity's current page and opens the soft keyboard. Typed digits go through the edit text's
 * watcher, which calls checkCode once LENGTH characters are present; checkCode either stores the
 * code, accepts it or clears the field. Closing hides the keyboard and hands control back to the
 * content page through restorePage, which rebuilds its action bar.
 */
package rennevan.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import Evsavan.main.MainActivity;
import rennevan.android.ui.dialog.DialogHelper;
import rennevan.android.ui.util.AppUtils;
import rennevan.android.ui.util.OptionsView;
import rennevan.core.app2.AppController;

/**
 * Full page passcode entry: mode 0 unlocks the app, mode 1 sets a new passcode.
 */
public class PasscodeView extends OptionsView {

	/**
	 * BackKeyTextWatcher compares the text length to this value exactly, so the check runs when
	 * the fourth digit is typed.
	 */
	static final int LENGTH = 4;

	private int mode;

	private BackKeyEditText editText;

	public PasscodeView(Context context, int mode) {
		super(context);
		super.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.setLayoutParams(lp);
		super.setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		this.mode = mode;

		String title = mode == 0 ? "Enter Passcode" : "New Passcode";
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.BLACK);
		int px = AppUtils.dpToPx(20);
		titleView.setPadding(px, px, px, px);
		super.addView(titleView);

		editText = new BackKeyEditText(context, this);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		editText.setGravity(Gravity.CENTER);
		editText.setTextSize(30);
		super.addView(editText, new LinearLayout.LayoutParams(AppUtils.dpToPx(200), LayoutParams.WRAP_CONTENT));

		DialogHelper.configureActionBar(context, title);
		((MainActivity) context).setCurrentPage(this);
		AppUtils.toggleSoftInput(context, true, editText);
	}

	/** Called with every full-length code typed. */
	void checkCode(String code) {
		if (mode == 1) {
			// In mode 1 the first four digits typed are stored at once, without a second entry to
			// confirm them.
			AppController.getInstance().setPasscode(code);
			close();
		} else if (AppController.getInstance().checkPasscode(code)) {
			close();
		} else {
			// Clearing the text fires the watcher again with length 0, below LENGTH, so no second
			// check runs for the wrong code.
			editText.setText("");
			Toast.makeText(getContext(), "Wrong Passcode", Toast.LENGTH_SHORT).show();
		}
	}

	/** Back to the content page, which rebuilds its action bar. */
	private void close() {
		AppUtils.toggleSoftInput(getContext(), false, editText);
		((ContentView) ((MainActivity) getContext()).getContent()).restorePage();
	}

	@Override
	public void prepareMenu(Menu menu) {
		// With an empty menu only the home button is left, and it is routed to handleBack below.
		menu.clear();
	}

	@Override
	public boolean onMenuItemSelected(int itemId) {
		if (itemId == android.R.id.home)
			return handleBack();
		return false;
	}

	/** Back leaves the app while locked, and keeps the old passcode while setting one. */
	@Override
	public boolean handleBack() {
		if (mode == 0)
			((Activity) getContext()).finish();
		else
			close();
		// Returns true in both modes, so the back press is always consumed here.
		return true;
	}
}
