/*
 * Keeps the drawn shapes in drawing order and builds them from touch input. startStroke picks a
 * shape class from mode and appends it at once, extendCurrent grows it until endStroke, and draw
 * repaints every shape with one shared paint. undo removes the newest shape.
 */
package rennevan.android.ui.annotate;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

public class AnnotationModel  {
	
	public AnnotationModel() {
		// Runs after the field initializers, so paint already exists here.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	private Paint paint = new Paint();
	private ArrayList strokes = new ArrayList();
	private Stroke current;
	
	public int mode = 0;
	
	public void extendCurrent(int x, int y) {
		if (current != null) current.extend(x, y);
	}
	
	public void startStroke(int x,int y,int color,int width) {
		if (mode == AnnotationModel.FREEHAND) {
			current = new FreehandStroke(x,y,color,width);
		} else if (mode == AnnotationModel.RECTANGLE) {
			current = new RectStroke(x, y, color, width);
		} else if (mode == AnnotationModel.OVAL) {
			current = new OvalStroke(x, y, color, width);
		}
		if (current != null) {
			strokes.add(current);
		}
	}
	
	public void endStroke() {
		current = null;
	}
	
	
	public void draw(Canvas canvas) {
		Iterator iter = strokes.iterator();
		while (iter.hasNext()) {
			Stroke stroke = (Stroke) iter.next();
			stroke.draw(canvas, paint);
		}
	}
	
	
	public boolean hasStrokes() {
		return strokes.size() > 0;
	}

	public static final int FREEHAND = 0;
	public static final int RECTANGLE = 1;
	public static final int OVAL = 2;
	


	/**
	 * Does nothing when the list is empty.
	 */
	public void undo() {
		if (strokes.size() > 0) strokes.remove(strokes.size()-1);
	}
}
