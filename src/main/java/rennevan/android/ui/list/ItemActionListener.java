/*
 * Callback contract reporting a chosen FormField or a request to clear.
 */
package rennevan.android.ui.list;

import rennevan.core.forms.FormField;

public interface ItemActionListener {
    void onItemSelected(FormField item);
    void onClear();
}
