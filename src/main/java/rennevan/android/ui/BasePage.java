package rennevan.android.ui;

import android.content.Context;
import android.view.Menu;

import rennevan.android.ui.dialog.VoiceInputView;
import rennevan.android.ui.list.items.AppListView;
import rennevan.core.app2.AppController;
import rennevan.core.forms.ActionRecord;
import rennevan.core.forms.ScreenConfig;

/**
 * The part of the content page that follows the shown screen: its config, menu and navigation.
 */
public abstract class BasePage {

	Context context;
	ContentView contentView;
	ScreenConfig pageData;

	/**
	 * The adapter is not kept. The context always comes from the content view.
	 */
	public BasePage(ContentView contentView, AppListView adapter) {
		this.contentView = contentView;
		this.context = contentView.getContext();
	}

	/** Leaves the current app for the start page. */
	void goHome() {
		AppController.getInstance().showMainPage();
	}

	/** Runs a toolbar action; a "voice" action first asks for the spoken text. */
	void runAction(ActionRecord action, int position) {
		// Only the exact lowercase "voice" action opens voice input. Every other action goes to
		// the controller together with its position in the list.
		if ("voice".equals(action.action))
			new VoiceInputView(context, action);
		else
			AppController.getInstance().showItem(action, position);
	}

	/** Text typed in the action bar search field narrows the shown items. */
	void filter(String text) {
		contentView.filter(text);
	}

	public abstract void showNextPage();

	public abstract void prepareMenu(Menu menu);

	public abstract void bindPage(ScreenConfig pageData);

	public abstract boolean onItemSelected(int id);

	public abstract boolean openSearch(boolean open);

	public abstract void showPreviousPage();
}
