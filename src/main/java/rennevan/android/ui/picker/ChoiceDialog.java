/*
 * Shows a single-choice picker dialog and reports the result to an ItemActionListener. setItems
 * must come before show, because show and its helpers read items without a null check. show picks
 * a three-column grid when there are more than eight items and all of them have images, and
 * otherwise a list backed by ChoiceAdapter. Both paths hand their view to showContent, which adds
 * an optional TitleView and opens a new AlertDialog. Tapping an item dismisses the dialog and
 * passes the FormField on, and cancelling calls onClear.
 */
package rennevan.android.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import rennevan.android.ui.adapter.GridAdapter;
import rennevan.android.ui.list.ItemActionListener;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

/**
 * Dialog that lets the user pick one item, shown as a grid or a list.
 */
public class ChoiceDialog implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	
	private Context context;
	
	// UI
	private AlertDialog dialog;
	private ListView list;

	// Data
	private String title;
	private ItemActionListener listener;
	private ItemList items;
	
	// ------------------------------------------------------------------------------
	// Dialog behavior
	// ------------------------------------------------------------------------------

	public void onCancel(DialogInterface dialog) {
		listener.onClear();
	}

	/**
	 * Called when an item is clicked.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		dialog.dismiss();

		// ChoiceAdapter maps position i to items.getItem(i), so the same index finds the tapped
		// field.
		FormField field = items.getItem(position);
		listener.onItemSelected(field);
	}

	// ------------------------------------------------------------------------------

	public ChoiceDialog(Context context, ItemActionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private void showContent(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The builder title stays empty; a non-empty title is shown by the TitleView added to the
		// content instead.
		builder.setTitle("");
		builder.setOnCancelListener(this);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		if (title != null && title.length() > 0) {
			container.addView(new TitleView(context, title));
		}
		container.addView(view);
		builder.setView(container);

		// Only one dialog is kept at a time: a second show call closes the first one before
		// replacing the reference.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = builder.create();
		// Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new ShowListener(this));
		dialog.show();
	}

	private boolean allItemsHaveImages() {
		for (int i = 0; i < items.getCount(); i++) {
			FormField item = items.getItem(i);
			if (item.getImage() == null) {
				return false;
			}
		}
		return true;
	}

	private void showGrid() {
		final GridView grid = new GridView(context);
		grid.setNumColumns(3);
		grid.setOnItemClickListener(this);
		grid.setPadding(0, AppUtils.dpToPx(10), 0, 0);
		grid.setBackgroundColor(Color.WHITE);
		grid.setAdapter(new GridAdapter(items));

		showContent(grid);
	}

	private void showList() {
		list = new ListView(context);
		list.setDividerHeight(0);
		list.setOnItemClickListener(this);
		list.setBackgroundColor(Color.WHITE);

		// Set adapter
		ChoiceAdapter adapter = new ChoiceAdapter(items);
		list.setAdapter(adapter);

		showContent(list);
	}

	// ------------------------------------------------------------------------------

	public void show() {
		// Nine items that all have images give a grid; nine items with one image missing, or eight
		// items with images, give a list.
		if (items.getCount() > 8 && allItemsHaveImages()) {
			// Show grid
			showGrid();
		} else {
			// Show list
			showList();
		}
	}

	public void setItems(ItemList items, String title) {
		this.items = items;
		// The list is stored, not copied, and normalizeLabels acts on that same object the caller
		// holds.
		this.items.normalizeLabels();
		this.title = title;
	}
}
