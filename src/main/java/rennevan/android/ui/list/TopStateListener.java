/*
 * Callback told when a list reaches or leaves its scrolled-to-top state.
 */
package rennevan.android.ui.list;

public interface TopStateListener {
    void onTopChanged(boolean atTop);
}
