/*
 * Gives the button a fixed 56 dp circular outline, used for its elevation shadow and to clip the
 * ripple background; the view's actual size is not consulted.
 */
package rennevan.android.ui.fab;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import rennevan.android.ui.util.AppUtils;

class CircleOutlineProvider extends ViewOutlineProvider {

	final FloatingActionButton owner;

	CircleOutlineProvider(FloatingActionButton owner) {
		this.owner = owner;
	}

	@Override public void getOutline(View view, Outline outline) {
	    int diameter = AppUtils.dpToPx(56);
        outline.setOval(0, 0, diameter, diameter);
    }
}
