/*
 * Chooses and opens the picker dialog that matches a form field's numeric input type, and holds
 * the styling and action-bar helpers those dialogs call. showActionDialog reads the field's title,
 * raw value and parsed "options" list, builds one dialog for the input type and hands it the
 * caller's PickerCallback, through which the chosen value or a cancellation comes back. The static
 * pendingTask is shared state: every show call clears it, and only the text-entry dialogs set it,
 * so cancelPending can later call onDone on the one still open. Dialogs call styleDialog from
 * their show listeners, after their buttons exist.
 */
package rennevan.android.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import Evsavan.main.MainActivity;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.KeyValue;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

/**
 * Helper for launching the correct dialog for a field's input type.
 * Also provides styling utilities shared across all picker dialogs.
 */
public class DialogHelper
{
	/**
	 * The last text-entry dialog opened by showActionDialog, or null; only one is held at a time,
	 * because each show call overwrites it.
	 */
	private static PendingDialog pendingTask;

	/**
	 * The context must be a MainActivity; any other context makes the cast throw
	 * ClassCastException.
	 */
	public static androidx.appcompat.app.ActionBar getSupportActionBar(Context context)
	{
		return ((MainActivity) context).getSupportActionBar();
	}

	/**
	 * Calls onDone on the held text-entry dialog and then forgets it, so a second call does
	 * nothing. For an IdReadingDialog, onDone reports the typed ID and reading to its callback and
	 * hides the keyboard.
	 */
	public static void cancelPending()
	{
		if (pendingTask != null)
		{
			pendingTask.onDone();
			pendingTask = null;
		}
	}

	@SuppressLint("NewApi")
	public static void styleDialog(AlertDialog dialog)
	{
		// From Lollipop on, the only change is stretching the window to full width; on older
		// versions the title, divider and buttons are restyled instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			try
			{
				Resources res = dialog.getContext().getResources();

				/*** Title */
				int titleId = res.getIdentifier("alertTitle", "id", "android");
				// The title and divider are looked up by the platform's own id names; a view that
				// isn't found comes back null and is skipped.
				TextView dialogTitle = (TextView) dialog.getWindow().getDecorView().findViewById(titleId);
				if(dialogTitle!=null)
				{
					dialogTitle.setTextColor(Color.BLACK);
					dialogTitle.setTypeface(dialogTitle.getTypeface(),Typeface.BOLD);
					dialogTitle.setTextSize(19);
				}
			
				int dividerId = res.getIdentifier("titleDivider", "id", "android");
				View titleDivider = dialog.getWindow().getDecorView().findViewById(dividerId);
				if (titleDivider != null)
					titleDivider.setBackgroundColor(Color.TRANSPARENT);

				/*** Buttons */
				Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				// Buttons exist only once the dialog has been created, which is why this method
				// runs from the show listeners; a missing button is skipped.
				if(positiveButton != null){
					positiveButton.setAllCaps(true);
					positiveButton.setTextColor(IconRegistry.getBlueColor());
				}
				Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				if(negativeButton != null){
					negativeButton.setAllCaps(true);
					negativeButton.setTextColor(IconRegistry.getBlueColor());
				}

			}
			catch (Exception e)
			{
				// Any failure while restyling is only logged, and the dialog keeps its default
				// look.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks the picker by inputType: 20 shows a DateDialog from the value alone, 21 a DateDialog
	 * with the title, and 22 a CalendarDialog; any other type shows nothing. The value is already
	 * a long here, unlike in showActionDialog, which converts the field's string.
	 */
	public static void showDateDialog(Context context, long value, int inputType, String title, PickerCallback listener)
	{
		// A date or time picker is never tracked, so any earlier pending dialog is dropped without its
		// onDone being called.
		pendingTask = null;
		if(inputType == 20){
			DateDialog newDialog = new DateDialog(context, listener); 
			newDialog.show(value);
		}
		else if(inputType == 21){
			DateDialog newDialog = new DateDialog(context, listener); 
			newDialog.show(title, value);
		}
		else if(inputType == 22){
			CalendarDialog newDialog = new CalendarDialog(context, listener); 
			newDialog.show(value);
		}
	}

	
	/** Config ActionBar for Dialog */
	public static void configureActionBar(Context context, String title){
		// Same MainActivity precondition as getSupportActionBar. The up arrow is replaced by the
		// done icon, and this call switches the drawer lock on, not off.
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar(context);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle( title);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(IconRegistry.doneWhiteDrawable);

		((MainActivity) context).setDrawerLockEnabled(true);
		
		actionBar.setNavigationMode(androidx.appcompat.app.ActionBar.NAVIGATION_MODE_STANDARD);
	}


	/**
	 * Every branch passes the listener on, so the result reaches the caller through PickerCallback
	 * rather than a return value. The "options" string is parsed once here for the choice
	 * branches, and the location branch gets it unparsed.
	 */
	public static void showActionDialog(Context context, FormField field, PickerCallback listener)
	{
		// Cleared first so that only the text-entry branches below (TextDialog, PersonDialog,
		// IdReadingDialog) leave a dialog for cancelPending to finish.
		pendingTask = null;

		String title = field.getDisplayText();
		String value = field.rawValue;
		String optionsString = field.getOption("options");
		ArrayList<KeyValue> options = KeyValue.parsePairs(optionsString);
		
		// Types without a case open no dialog, and pendingTask stays null.
		switch(field.inputType)
		{
		case 1: case 3: case 4: case 5: case 7: case 8: case 31: {
			TextDialog textDlg = new TextDialog(context, listener);
			textDlg.show(title, value, field.inputType);
			pendingTask = textDlg;
			break;
		}
		case 6: {
			TextDialog textDlg = new TextDialog(context, listener);
			// Type 6 differs from the other text types only in passing the field's digits setting
			// to the dialog.
			textDlg.show(title, value, field.inputType, field.getDigits());
			pendingTask = textDlg;
			break;
		}
		case 2: {
			PersonDialog textAreaDlg = new PersonDialog(context, listener);
			textAreaDlg.show(title, value);
			pendingTask = textAreaDlg;
			break;
		}
		case 10: {
			if(hasOtherOption(value, options)) // show text dialog for other option
			{
				TextDialog textDlg = new TextDialog(context, listener);
				// A saved value that matches no key, while an "other" key is present, is free text
				// typed earlier, so it reopens as plain text (type 1) rather than as a list.
				// Example: options red and other with value "teal" give a text dialog holding
				// "teal".
				textDlg.show(title, value, (short) 1);
				pendingTask = textDlg;
			}
			else if(options != null && options.size() > 0 && options.size() <= 12)
			{
				// One to twelve options use the short radio list, unless the field allows new
				// entries; then the item picker with adding switched on is used. Zero or more than
				// twelve options go to the item picker.
				if(field.getOnNew() == null)
					new SingleChoiceDialog(context, listener).showSingleChoice(title, value, options);
				else{
					ItemPickerView choiceDialog = new ItemPickerView(context, listener);
					choiceDialog.setAllowNew(true);
					choiceDialog.showItems(title, value, options);
				}
				break;
			} 
			else {
				ItemPickerView choiceDialog = new ItemPickerView(context, listener);
				choiceDialog.setAllowNew(field.getOnNew() == null ? false : true);
				choiceDialog.showItems(title, value, options);
			}
			break;
		}
		case 11: {
			ItemPickerView choiceDialog = new ItemPickerView(context, listener);
			choiceDialog.setMultiSelect(true);
			choiceDialog.setAllowNew(field.getOnNew() == null ? false : true);
			choiceDialog.showItems(title, value, options);
			break;
		}
		case 23: {
			ImagesDialog currencyDlg = new ImagesDialog(context, listener);
			currencyDlg.show(title, value);
			break;
		}
		case 27: {
			ImageEditView imageEditor = new ImageEditView(context, listener);
			imageEditor.setup(title, value);
			break;
		}
		case 20: case 32: case 33: {
			DateDialog newDialog = new DateDialog(context, listener); 
			// Types 20, 32 and 33 all open the same DateDialog; DateUtil.toLong turns the stored
			// string into a long first.
			newDialog.show(DateUtil.toLong(value));
			break;
		}
		case 21: {
			DateDialog newDialog = new DateDialog(context, listener); 
			newDialog.show(title, DateUtil.toLong(value));
			break;
		}
		case 22: {
			CalendarDialog newDialog = new CalendarDialog(context, listener); 
			newDialog.show(DateUtil.toLong(value));
			break;
		}
		case 24: {
			/*** REPEAT CHOICES DIALOG ***/
			RepeatChoiceDialog repeatDialog = new RepeatChoiceDialog(context, listener);
			repeatDialog.showRepeatChoices(title, DateUtil.toLong(value));
			break;
		}
		case 29: {
			AutoFillDialog autoFillDlg = new AutoFillDialog(context, listener);
			// A null or empty value uses the argument-less show, so neither the title nor the
			// value is passed.
			if (value == null || value.length() == 0)
				autoFillDlg.show();
			else
				autoFillDlg.show(title, value);
			break;
		}
		case 25: case 26: {		// duration
			DurationPickerDialog durationDialog = new DurationPickerDialog(context, listener);
			// Types 25 and 26 share one picker; the stored value is read as a count of minutes,
			// which is also what DurationPickerDialog reports back.
			durationDialog.showDuration(title, DateUtil.toLong(value));
			break;
		}
		case 28: {		// location
			LocationChoiceDialog locationDialog = new LocationChoiceDialog(context, listener);
			// The raw options string, not the parsed list, is passed as the address that the "from
			// address" choice uses.
			locationDialog.showLocationOptions(title, value, optionsString);
			break;
		}
		case 34: {		// ID Reading field
			IdReadingDialog idReadingDlg = new IdReadingDialog(context, listener);
			idReadingDlg.show(title, value, field.inputType, field.getDigits());
			// Registered like the text dialogs, so cancelPending can commit the typed ID and
			// reading.
			pendingTask = idReadingDlg;
			break;
		}
		}
	}
	
	
	/**
	 * Sets the cursor drawable through reflection on TextView's private mCursorDrawableRes field;
	 * if the field is missing or can't be written, the exception is swallowed and the cursor keeps
	 * its default look.
	 */
	public static void setCursorDrawable(TextView textView) {
		try {
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(textView, IconRegistry.cursorDrawable);			
		} catch (Exception ignore) {
		}
	}
	
	/**
	 * Search in list of options, whether "OTHER" option should be displayed as chosen. 
	 */
	private static boolean hasOtherOption(String value, ArrayList<KeyValue> options)
	{
		// True only when the value is non-empty, matches no option key and some option has the key
		// "other". Example: with keys red and other, "teal" gives true and "red" gives false at
		// once; with keys red and blue, "teal" gives false.
		if(value!=null && value.length()!=0)
		{
			boolean hasOtherKey = false;
			KeyValue kv;
			for(int i=0; i<options.size(); i++)
			{
				kv = options.get(i);
				
				if(value.equals(kv.key))
					return false;	// value exists in list!
				else if("other".equals(kv.key))
					hasOtherKey = true;	
			}
			
			return hasOtherKey;
		}
		
		return false; // no value
	}
}
