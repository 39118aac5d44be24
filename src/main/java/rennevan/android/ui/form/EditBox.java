/*
 * Text editor for one form field that shows the field's raw value and writes edits back to it.
 * FormView builds one for each text-type field, and the box registers itself as the form's active
 * editor when it gains focus. When it loses focus, or when FormView commits it before a rebuild or
 * another row's click, the text is copied to the field and dispatched.
 */
package rennevan.android.ui.form;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import rennevan.android.ui.dialog.DialogHelper;
import rennevan.android.ui.dialog.InputTypeHelper;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;
import rennevan.core.forms.FormField;

class EditBox extends EditText implements View.OnFocusChangeListener {
	
	private FormField item;

	public EditBox(Context context, FormField item) {
		super(context);
		this.item = item;
    	this.setOnFocusChangeListener(this);
		this.setHint(item.value);
    	this.setText(item.rawValue);
    	this.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		InputTypeHelper.apply(this, item.inputType);
    	this.setMinHeight(AppUtils.dpToPx(60));
    	int px18 = AppUtils.dpToPx(18);
		int px6 = AppUtils.dpToPx(6);
    	this.setPadding(px18, px6, px18, px6);
    	this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
				  							  LayoutParams.WRAP_CONTENT));
    	this.setTextSize(18);
    	this.setBackground(null); //remove editbox underline
        DialogHelper.setCursorDrawable(this);
	}

    /**
     * The field is updated and the action dispatched only when the text differs from rawValue, so
     * a second commit with no new edit dispatches nothing.
     */
    public void commitText() {
        String newData = getText().toString();
        if (!newData.equals(item.rawValue)) {
        	item.rawValue=newData;													
        	AppController.getInstance().dispatchAction(item);
        	Log.d("TextBox", "lost focus: "+newData);
        }
    }

	/**
	 * On gaining focus become the active editor,
	 * on losing focus save changes to the item
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
            // Being static, this lets FormView commit the box before rebuilding rows or handling a
            // click.
            FormView.activeEditor=this;
			// Puts the cursor after the existing text.
			setSelection(getText().length());
		}
		else
		{
            commitText();
        }
	}

}
