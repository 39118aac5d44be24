/*
 * Checks touch input on two zooming views: a one-finger down and up fires the click listener, and
 * a two-finger pinch raises the zoom above 1, which then holds still while the fingers do. touch
 * builds the synthetic events and pinchAndHold widens the gap from 100 to 150; AnnotateView is
 * read through zoom and ZoomImageView through scale.
 */
package rennevan.android.ui.annotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Evsavan.test.Harness;

@RunWith(RobolectricTestRunner.class)
public class AnnotateViewTest {

    /** An event with one finger at x or two fingers at x and x + spread, both at y 100. */
    private static void touch(View view, int action, float x, float spread) {
        // A spread of zero or less gives one pointer; otherwise pointer ids 0 and 1 sit at x and x
        // + spread.
        int count = spread > 0 ? 2 : 1;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x + i * spread;
            at[i].y = 100;
        }
        // Every event has down and event time 0, no meta or button state, precision 1 and zero
        // flags; only the action and the pointers differ.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers go down 100 apart, spread to 150 and stay there while move events keep coming. */
    private static void pinchAndHold(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 0);
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 100, 100);
        // Ten moves widen the gap in steps of 5, from 105 to 150, half again the starting 100.
        for (int spread = 105; spread <= 150; spread += 5)
            touch(view, MotionEvent.ACTION_MOVE, 100, spread);
    }

    @Test
    public void aTapClicksAndZoomFollowsTheFingers() throws Exception {
        // The view is made in the running program, which sets up AppUtils when its activity is created.
        AnnotateView annotate = new AnnotateView(Harness.launch().get());
        // A one-element array lets the lambda record the click.
        boolean[] clicked = new boolean[1];
        annotate.setOnClickListener(v -> clicked[0] = true);
        touch(annotate, MotionEvent.ACTION_DOWN, 120, 0);
        touch(annotate, MotionEvent.ACTION_UP, 120, 0);
        assertTrue(clicked[0]);

        pinchAndHold(annotate);
        float zoom = annotate.zoom;
        assertTrue(zoom > 1);
        // Twenty more moves at the same 150 gap must leave the zoom within 0.001, so it does not
        // keep growing while the fingers rest.
        for (int i = 0; i < 20; i++)
            touch(annotate, MotionEvent.ACTION_MOVE, 100, 150);
        assertEquals(zoom, annotate.zoom, 0.001f);

        ZoomImageView image = new ZoomImageView(Harness.app());
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // An exact 400 by 400 measure gives the view a size before the pinch, larger than its 100
        // by 100 bitmap.
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pinchAndHold(image);
        zoom = image.scale;
        assertTrue(zoom > 1);
        for (int i = 0; i < 20; i++)
            touch(image, MotionEvent.ACTION_MOVE, 100, 150);
        assertEquals(zoom, image.scale, 0.001f);
    }
}
