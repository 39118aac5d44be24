package rennevan.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands a passcode to the edit text's PasscodeView once all its digits are typed.
 */
class BackKeyTextWatcher implements TextWatcher {

	final BackKeyEditText owner;

	BackKeyTextWatcher(BackKeyEditText owner) {
		this.owner = owner;
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override public void afterTextChanged(Editable s) {
		// This runs after every edit, so any change that leaves exactly LENGTH characters checks
		// the code again, deletions included.
		if (s.length() == PasscodeView.LENGTH)
			owner.passcodeView.checkCode(s.toString());
	}
}
