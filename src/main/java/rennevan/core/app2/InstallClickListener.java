/*
 * Handles the update dialog's positive button by asking the owning UpdateChecker to open the app's
 * store page.
 */
package rennevan.core.app2;

import android.content.DialogInterface;

class InstallClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    InstallClickListener(UpdateChecker owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.openStore();
    }
}
