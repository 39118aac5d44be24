/*
 * FormView posts this after rebuilding its rows; it focuses the first text field, shows the
 * keyboard and records that, so hideInput can close it.
 */
package rennevan.android.ui.form;

import android.view.View;

import rennevan.android.ui.util.AppUtils;

class FocusTask implements Runnable {
	final FormView form;
	private final View firstEdit;

	FocusTask(FormView form, View firstEdit) {
		this.form=form;
		this.firstEdit=firstEdit;
	}
	
    @Override
    public void run () {
    	  firstEdit.requestFocus();
      	  AppUtils.toggleSoftInput(form.getContext(), true, form.container);
	      form.keyboardShown=true;
        }
}
