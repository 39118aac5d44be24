/*
 * Data-ready callback that opens a path in its module. For Tasks.edit(3) the module is Tasks, and
 * a path without a dot shows the main page instead.
 */
package rennevan.core.app2;

import rennevan.core.outbox.DoneCallback;

class OpenPageTask implements DoneCallback {
    private final String path;
    final AppController owner;

    OpenPageTask(AppController owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    public void onDone() {
        int pos = path.indexOf(".");
        if (pos > -1) {
            String app = path.substring(0, pos);
            AppController.getInstance().openPage(app, path);
        } else {
            AppController.getInstance().showMainPage();
        }
    }
}
