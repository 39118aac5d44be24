/*
 * Text field that catches the back key before the soft keyboard handles it and sends its release
 * to the passcode view's back handling, passing other keys on through normal dispatch.
 */
package rennevan.android.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * dispatch pre ime
 * 
 */
class BackKeyEditText extends EditText {
    PasscodeView passcodeView;
    public BackKeyEditText(Context context, PasscodeView listener) {
        super(context);
        passcodeView = listener;
        super.addTextChangedListener(new BackKeyTextWatcher(this));
    }

	/**
	 * Only a back-key release is consumed; returning true stops the keyboard from also acting on
	 * it.
	 */
	@Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if ((keyCode!=KeyEvent.KEYCODE_BACK) || (event.getAction()!=KeyEvent.ACTION_UP)){
            return super.dispatchKeyEvent(event);
        }

        //implement as if it was standard back button
        passcodeView.handleBack();
        return true;
    }    
}
