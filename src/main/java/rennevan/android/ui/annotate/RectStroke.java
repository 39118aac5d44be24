/*
 * A rounded rectangle dragged out from the press point: that corner stays fixed while extend moves
 * the opposite one.
 */
package rennevan.android.ui.annotate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennevan.android.ui.util.AppUtils;

class RectStroke extends Stroke {

	
	RectF bounds = new RectF();
	
	public RectStroke(int x,int y,int color,int width) {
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
		// The corner radius is 5dp, and corners are sorted as in OvalStroke so the rectangle is
		// valid in any drag direction.
		int rad = AppUtils.dpToPx(5);
		RectF rect = new RectF();
		rect.left = Math.min(bounds.left, bounds.right);
		rect.right = Math.max(bounds.left, bounds.right);
		rect.top = Math.min(bounds.top, bounds.bottom);
		rect.bottom = Math.max(bounds.top, bounds.bottom);
		canvas.drawRoundRect(rect, rad, rad, paint);
	}
	
}
