/*
 * Receives a picker's chosen value, or notice that the user cancelled.
 */
package rennevan.android.ui.dialog;

public interface PickerCallback
{
	public void onValueSet(String value);
	public void onItemSet(String valueAndText);
	public void onCancelled();
}
