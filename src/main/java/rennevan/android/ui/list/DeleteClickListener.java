/*
 * Dialog button handler that passes the captured item and position to AppController.handleOnIcon
 * when the user confirms. The position is stored when the listener is created, so it reflects the
 * moment the dialog opened.
 */
package rennevan.android.ui.list;

import android.content.DialogInterface;

import rennevan.core.app2.AppController;
import rennevan.core.forms.FormField;

class DeleteClickListener implements DialogInterface.OnClickListener {

    private final FormField item;
    private final int position;
    final ListController owner;

    DeleteClickListener(ListController owner, FormField item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppController.getInstance().handleOnIcon(item, position);
    }
}
