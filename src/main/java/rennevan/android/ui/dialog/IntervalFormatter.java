/*
 * Labels the unit picker's indexes with localized strings: 0 as days, 1 as weeks and 2 as months.
 * Any other index shows "Error", which the picker's range of 0 to 2 never reaches.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.widget.NumberPicker;

import rennevan.core.icons.IconRegistry;

class IntervalFormatter implements NumberPicker.Formatter {
	final IntervalPickerDialog dialog;
	
	IntervalFormatter(IntervalPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String format(int value) {
                return value == 0 ? IconRegistry.getString(R.string.Days) : 
                       	value == 1 ? IconRegistry.getString(R.string.Weeks) : 
                    		value == 2 ? IconRegistry.getString(R.string.Months) : "Error" ;
	}
	
}
