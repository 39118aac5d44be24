package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;

import Evsavan.main.MainActivity;
import rennevan.android.ui.ContentView;
import rennevan.android.ui.util.AppUtils;
import rennevan.android.ui.util.OptionsView;
import rennevan.core.app2.AppController;
import rennevan.core.forms.ActionRecord;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/**
 * Page that asks for speech and runs a toolbar action with the recognised text; the home button
 * commits, back leaves without running it.
 */
public class VoiceInputView extends OptionsView {

	private ActionRecord action;

	private EditText editText;

	/**
	 * Makes itself the current page and starts speech input; the text arrives later through
	 * setSpeechText.
	 */
	public VoiceInputView(Context context, ActionRecord action) {
		super(context);
		super.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		this.action=action;

		editText=new EditText(context);
		editText.setMinHeight(AppUtils.dpToPx(60));
		super.addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The context must be the MainActivity; any other context fails this cast.
		MainActivity main=(MainActivity) context;
		DialogHelper.configureActionBar(context, IconRegistry.getString(R.string.Done));
		main.setCurrentPage(this);
		// The recognised text comes back through MainActivity's activity result.
		main.startVoiceSearch();
	}

	public void setSpeechText(String text) {
		editText.setText(text);
		// text must not be null. The cursor goes after it so more can be typed.
		editText.setSelection(text.length());
	}

	/** Back to the content page, which rebuilds its action bar. */
	private void close() {
		AppUtils.toggleSoftInput(getContext(), false, editText);
		((ContentView) ((MainActivity) getContext()).getContent()).restorePage();
	}

	@Override
	public void prepareMenu(Menu menu) {
		// No menu items: only home and back act on this page.
		menu.clear();
	}

	@Override
	public boolean onMenuItemSelected(int itemId) {
		if(itemId==android.R.id.home) {
			// close only hides the keyboard and restores the page, so editText still holds the
			// text read below.
			close();
			// this.value in the action's page is the spoken text
			AppController.getInstance().dispatchAction(FormField.createButton(null, action.key, editText.getText().toString(), action.value));
			return true;
		}
		// Other items are left to the caller.
		return false;
	}

	@Override
	public boolean handleBack() {
		// Returns true so back stops here and the action is never run.
		close();
		return true;
	}
}
