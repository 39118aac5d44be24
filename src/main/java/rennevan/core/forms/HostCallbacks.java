/*
 * Declares what a hosting UI must provide to the form code: launching Android intents, showing
 * dialogs, status messages, lists, screens, tabs and items, reporting item selection and toggling
 * a busy state.
 */
package rennevan.core.forms;

import android.content.Intent;

import java.util.ArrayList;

public interface HostCallbacks
{
	public void launchIntent(Intent intent);
	
	public void showDialog(String title, String text, String tag);
	public void showStatus(String text, MessageType type);
	public void showList(ArrayList rows);
	public void onItemSelected(FormField field, int tag);
	
	public void showScreen(ScreenConfig screen, ItemList rows, Target target, ChartConfig chart);
	public void showTab(int tabIndex);	
	public void showItems(ArrayList rows);
	public void showItem(FormField field);
	
	public void setBusy(boolean busy);
}
