/*
 * An oval dragged out from the press point: that corner stays fixed while extend moves the
 * opposite one.
 */
package rennevan.android.ui.annotate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class OvalStroke extends Stroke {

	
	RectF bounds = new RectF();
	
	public OvalStroke(int x,int y,int color,int width) {
		bounds.set(x,y,x,y);
		this.width = width;
		this.color = color;
	}

	@Override
	public void extend(int x,int y) {
		bounds.right = x;
		bounds.bottom = y;
	}
	

	@Override
	public void draw(Canvas canvas,Paint paint) {
		paint.setColor(this.color);
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.STROKE);
		RectF rect = new RectF();
		// Corners are sorted so dragging up or left still works. Pressing at (100,100) and
		// dragging to (40,160) gives left 40, right 100, top 100, bottom 160.
		rect.left = Math.min(bounds.left, bounds.right);
		rect.right = Math.max(bounds.left, bounds.right);
		rect.top = Math.min(bounds.top, bounds.bottom);
		rect.bottom = Math.max(bounds.top, bounds.bottom);
		canvas.drawOval(rect, paint);
	}
	
}
