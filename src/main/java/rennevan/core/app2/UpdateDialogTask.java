/*
 * Runnable that shows the owning UpdateChecker's update dialog on the UI thread.
 */
package rennevan.core.app2;

class UpdateDialogTask implements Runnable {
    final UpdateChecker owner;

    UpdateDialogTask(UpdateChecker owner) {
        this.owner = owner;
    }

    public void run() {
        owner.showUpdateDialog();
    }
}
