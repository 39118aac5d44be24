/*
 * Round action button with a colored oval background, a pressed state and a shadow, which can
 * slide out of view and back. The constructor sets the colors and builds a state-list background;
 * setBackgroundCompat wraps it by platform level, with a ripple, elevation and a circular outline
 * from Lollipop on, and as a plain drawable with a drawn shadow layer before it. onMeasure fixes
 * the size at 56 dp, widened for that drawn shadow. show and hide go through animateVisibility,
 * which tracks the shown flag and defers the change until the view has a height.
 */
package rennevan.android.ui.fab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;

public class FloatingActionButton extends ImageButton {

    /**
     * One interpolator is shared by every show and hide animation.
     */
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int normalColor;
    private int pressedColor;
    private int rippleColor;
    private boolean shadowEnabled;
    /**
     * Last requested visibility; init sets it true, so show does nothing until hide has been
     * called.
     */
    private boolean shown;

    private Drawable createCircleDrawable(int color) {

        OvalShape regularOval = new OvalShape();
        ShapeDrawable fillDrawable = new ShapeDrawable(regularOval);
        fillDrawable.getPaint().setColor(color);		        
	        // before Lollipop the shadow is drawn as a separate layer under the circle
	        if (shadowEnabled && !isLollipop()) {
	            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
	                    getResources().getDrawable(IconRegistry.shadowDrawable),
	                    fillDrawable
	            });
	
	            // The fill is inset 8 dp on each side so the shadow layer shows around it,
	            // matching the 2 × 8 dp that onMeasure adds.
	            int padding = AppUtils.dpToPx(8);
	            layerDrawable.setLayerInset(1, padding, padding, padding, padding);
	            return layerDrawable;
	        } 
        return fillDrawable;
    }

    private void setupStateBackground() {
        StateListDrawable states = new StateListDrawable();
        // Pressed must be added first: a state list uses the first matching entry, and the empty
        // state set matches any state.
        states.addState(new int[]{android.R.attr.state_pressed}, createCircleDrawable(pressedColor));
        states.addState(new int[]{}, createCircleDrawable(normalColor));
        setBackgroundCompat(states);
    }

    private void init(Context context) {
    	shown = true;
    	// Normal and pressed colors are the same, so pressing alone changes no color; from
    	// Lollipop on the white ripple gives the feedback.
    	normalColor = IconRegistry.getBlueColor();
    	pressedColor = IconRegistry.getBlueColor();
        rippleColor = colorOf(android.R.color.white);        
        shadowEnabled = true;
        // setupStateBackground reads the colors and shadow flag, so it must run after they are
        // set.
        setupStateBackground();
    }

    public FloatingActionButton(Context context, String action) {
        super(context);
        init(context);
        setImageResource(IconRegistry.getActionIconId(action));
    }

    private int colorOf(int color) {
        return getResources().getColor(color);
    }

    private boolean isLollipop() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    private boolean hasJellyBean() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored: 56 dp, or 56 + 2 × 8 = 72 dp when the shadow is drawn as
        // a layer before Lollipop.
        int size = AppUtils.dpToPx(56);

        if (shadowEnabled && !isLollipop()) {
            size += AppUtils.dpToPx(8) * 2;
        }

        setMeasuredDimension(size, size);
    }

	/**
	 * Added to the hide distance so the button slides past its own margin; 0 when the layout
	 * params carry no margins.
	 */
	private int getMarginBottom() {
		int marginBottom = 0;
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
		}

		return marginBottom;
	}

    @SuppressLint("NewApi")
    private void setBackgroundCompat(Drawable drawable) {

        if (isLollipop()) {
            // From Lollipop on the shadow comes from a 4 dp elevation instead of a layer, and the
            // ripple wraps the state list with no mask.
            setElevation(shadowEnabled ? AppUtils.dpToPx(4) : 0);
            Drawable ripple = new RippleDrawable(
                    new ColorStateList(new int[][]{new int[]{}}, new int[]{rippleColor}),
                    drawable,
                    null
            );

            // The outline and clipping keep the ripple and background inside the circle.
            setOutlineProvider(new CircleOutlineProvider(this));
            setClipToOutline(true);
            setBackground(ripple);        
        } else if (hasJellyBean()) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    public void show(boolean animate) {
        animateVisibility(true, animate, false);
    }
    public void hide(boolean animate) {
        animateVisibility(false, animate, false);
    }
    
	final void animateVisibility(final boolean visible, final boolean animate, boolean force) {
		// Repeated calls with the same visibility do nothing unless forced.
		if (shown != visible || force) {
			shown = visible;
			final int height = getHeight();
			// With no height yet the hide distance can't be known, so the change waits for the
			// next pre-draw; if the tree observer is no longer alive it goes on with height 0.
			if (height == 0 && !force) {// not measured yet,
	            ViewTreeObserver vto = getViewTreeObserver();// so wait until it has been then run.
	            if (vto.isAlive()) {
	                vto.addOnPreDrawListener(new AnimatedPreDrawListener(this, visible, animate));
	                return;
	            }
	        }
			// Example: a height of 168 px and a bottom margin of 48 px give a hidden offset of 216
			// px; showing returns to 0.
			int translationY = visible ? 0 : height + getMarginBottom();
			// Animated changes take 200 ms; otherwise the offset is applied at once.
			if (animate) animate().setInterpolator(interpolator).setDuration(200).translationY(translationY);
			else setTranslationY(translationY);
		}
	}
}
