/*
 * Records a freehand line as a Path of straight segments from the press point through later touch
 * points.
 */
package rennevan.android.ui.annotate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class FreehandStroke extends Stroke {
	int lastX;
	int lastY;
	Path path = new Path();

	public FreehandStroke(int x,int y,int color,int width) {
		path.moveTo(x, y);
		this.width = width;
		this.color = color;
		lastX = x;
		lastY = y;
	}
	
	@Override
	public void extend(int x,int y) {
		// Skips points within 1px of the last kept point on both axes. From (10,10), a move to
		// (11,9) is ignored but a move to (12,10) is added.
		int diff = Math.max(Math.abs(x - lastX), Math.abs(y - lastY));
		if (diff > 1) {
			path.lineTo(x, y);
			lastX = x;
			lastY = y;
		}		
	}
	

	@Override
	public void draw(Canvas canvas,Paint paint) {
		paint.setColor(this.color);
		paint.setStrokeWidth(width);
		canvas.drawPath(path, paint);
	}
}
