package rennevan.android.ui.dialog;

import android.text.InputType;
import android.widget.TextView;

/**
 * Sets the keyboard of a text view for a field input type (the codes of FormField.setInputType).
 */
public class InputTypeHelper
{
	/**
	 * Codes with no case here, including 1, get the default keyboard, so a new input type needs
	 * its own case to get a different keyboard.
	 */
	public static void apply(TextView view, short inputType)
	{
		switch (inputType)
		{
		case 2: // textarea
			view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
		case 3: // email
			view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 4: // password
			view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case 5: // phone
			view.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 6: // numeric
			view.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 7: case 8: // decimal, percent
			// The signed and decimal flags let "-" and "." be typed; TYPE_CLASS_NUMBER alone
			// allows digits only.
			view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			break;
		default: // text, search
			view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			break;
		}
	}
}
