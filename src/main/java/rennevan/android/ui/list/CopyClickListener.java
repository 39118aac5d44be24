/*
 * Dialog button handler that copies a fixed string to the clipboard, using the owning
 * ListController's context; which button was pressed is ignored.
 */
package rennevan.android.ui.list;

import android.content.DialogInterface;

import rennevan.android.ui.util.AppUtils;

class CopyClickListener implements DialogInterface.OnClickListener {
    final ListController owner;
    private final String text;
    CopyClickListener(ListController owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.copyToClipboard(owner.context, text);
    }
}
