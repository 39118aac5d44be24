/*
 * Shows an EditText in an AlertDialog with Save and Cancel buttons. Save hides the keyboard and
 * hands the text to onValueSet, while Cancel and a cancelled dialog go to onCancelled. Both pass
 * through the ended flag, dismiss the dialog and only then reach the caller's callback. The
 * keyboard comes from the field's input type code, and a digits value set before showContent caps
 * the text length.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;

/**
 * Text editor for text, email, password, phone and number fields. listener is this dialog, so
 * that of Save, Cancel and DialogHelper.cancelPending only the first ending reaches the caller.
 */
class TextDialog extends AlertDialog implements PendingDialog, PickerCallback, DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener
{
	protected Context context;
	protected PickerCallback listener;
	protected EditText editText;
	protected InputMethodManager inputMethodManager;
	/** Most characters editText takes; 0 for no limit. */
	protected int digits;
	/**
	 * The caller's callback, reached only from onValueSet and onCancelled.
	 */
	private PickerCallback callback;
	/**
	 * Set by the first ending; every later one is ignored.
	 */
	private boolean ended;

	public TextDialog(Context context, PickerCallback listener)
	{
		super(context);
		this.context = context;
		this.callback = listener;
		// Subclasses that report through listener pass the same once-only guard.
		this.listener = this;
		this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void show(String title, String value, short inputType, int digits)
	{
		// Stored before show, because showContent reads it to add the length filter.
		this.digits = digits;
		show(title, value, inputType);
	}

	public void show(String title, String value, short inputType)
	{
		editText = new EditText(context);
		InputTypeHelper.apply(editText, inputType);
		editText.setText(value);
		// Puts the cursor after the existing text.
		editText.setSelection(editText.getText().length());
		showContent(title, editText, R.string.Save);
	}

	protected void showContent(String title, View content, int saveResId)
	{
		// With digits 4, a fifth typed character is refused; 0 adds no filter.
		if (digits > 0)
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(digits) });

		int px = AppUtils.dpToPx(20);
		setView(content, px, px, px, 0);
		setTitle(title);
		setButton(DialogInterface.BUTTON_POSITIVE, IconRegistry.getString(saveResId), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, IconRegistry.getString(R.string.Cancel), this);
		setOnCancelListener(this);
		setOnShowListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		super.show();
	}

	@Override
	public void onDone()
	{
		// Hides the keyboard while the dialog still holds its window token, since onValueSet
		// dismisses it afterwards.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		listener.onValueSet(editText.getText().toString());
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
			onDone();
		else
			listener.onCancelled();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		listener.onCancelled();
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		DialogHelper.styleDialog(this);
	}

	@Override
	public void onValueSet(String value)
	{
		if (!ended)
		{
			ended = true;
			dismiss();
			callback.onValueSet(value);
		}
	}

	/**
	 * Item choices do not apply to a text editor, so nothing happens.
	 */
	@Override
	public void onItemSet(String valueAndText)
	{
	}

	@Override
	public void onCancelled()
	{
		if (!ended)
		{
			ended = true;
			dismiss();
			callback.onCancelled();
		}
	}
}
