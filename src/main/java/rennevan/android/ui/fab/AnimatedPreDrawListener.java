/*
 * One-shot pre-draw hook that removes itself and replays a deferred show or hide once the button
 * has been laid out and has a height.
 */
package rennevan.android.ui.fab;

import android.view.ViewTreeObserver;

class AnimatedPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final FloatingActionButton owner;
	private final boolean animate;
	private final boolean visible;

	AnimatedPreDrawListener(FloatingActionButton owner, boolean visible, boolean animate) {
		this.owner = owner;
		this.visible = visible;
		this.animate = animate;
	}


	@Override public boolean onPreDraw() {
		ViewTreeObserver vto = owner.getViewTreeObserver();
		if (vto.isAlive()) vto.removeOnPreDrawListener(this);
		// force skips the shown check, because shown was already updated when the change was
		// deferred.
		owner.animateVisibility(visible, animate, true);
		return true;
	}
}
