/*
 * Data-ready callback that runs the stored script in the background through the owning
 * controller's script host.
 */
package rennevan.core.app2;

import rennevan.core.outbox.DoneCallback;

class RunScriptTask implements DoneCallback {
    private final String script;
    final AppController owner;

    RunScriptTask(AppController owner, String script) {
        this.owner = owner;
        this.script = script;
    }

    public void onDone() {
        owner.scriptEngine.backgroundInvoke(script);
    }
}
