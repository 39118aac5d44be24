/*
 * Paints one round toolbar button and remembers where it is. Each non-private draw method sets
 * bounds to the square around its circle at (x, y), using the shared radius, and the toolbar
 * hit-tests those bounds. value carries the button's data, a color or a pixel width. Backgrounds
 * are a translucent dark disc with a white ring, and the shape icons use whatever color the caller
 * last set on the paint.
 */
package rennevan.android.ui.annotate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.icons.IconRegistry;

class ButtonIcon {
	
	/**
	 * Shared by all buttons and set by the toolbar's constructor; it is zero before that.
	 */
	public static int radius;
	
	Bitmap icon;
	Rect bounds = new Rect();
	int value;
	
	ButtonIcon(int value) {
		this.value = value;
	}
	
	private void drawBackground(Canvas canvas,Paint paint, int x, int y) {
		// The hit area is the square around the circle, with a side of two radii.
		bounds.set(x-radius, y-radius, x + radius, y + radius);
		paint.setColor(0x99000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		canvas.drawCircle(x, y, radius, paint);
	}
	
	private void drawSquareIcon(Canvas canvas,Paint paint, int x, int y) {		
		// A square with a side of two thirds of the radius, for example 20px when the radius is
		// 30.
		int sub = radius/3;	
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(AppUtils.dpToPx(3));
		RectF rect = new RectF(x - sub, y - sub, x + sub, y + sub);
		canvas.drawRoundRect(rect, 5, 5, paint);
	}
	
	private void drawOvalIcon(Canvas canvas,Paint paint, int x, int y) {		
		// An oval as wide as the radius and about half as tall, for example 30 by 14 px when the
		// radius is 30.
		int sub = radius/2;
		int top = sub/2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(AppUtils.dpToPx(3));
		RectF rect = new RectF(x - sub, y - top, x + sub, y + top);
		canvas.drawOval(rect,paint);
	}
	private void drawDiagonalIcon(Canvas canvas,Paint paint, int x, int y) {		
		int sub = radius/3;	
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(AppUtils.dpToPx(3));
		canvas.drawLine(x-sub,y-sub,x + sub,  y + sub,paint);
	}
	
	
	void drawSquareButton(Canvas canvas,Paint paint, int x, int y) {
		drawBackground(canvas, paint, x, y);
		paint.setColor(Color.WHITE);
		drawSquareIcon(canvas, paint, x, y);
	}
	
	/**
	 * No background ring; only the filled color disc and its bounds.
	 */
	void drawSwatch(Canvas canvas,Paint paint, int x, int y, int color) {
		bounds.set(x-radius, y-radius,x+radius, y+radius);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius, paint);
	}
	
	/**
	 * The radius parameter shadows the static field, so drawBackground still uses the field while
	 * the inner dot uses the pen width passed in.
	 */
	void drawDot(Canvas canvas,Paint paint, int x, int y, int color,int radius) {		
		drawBackground(canvas, paint, x, y);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawCircle(x, y, radius, paint);
	}
	
	void drawSizeDot(Canvas canvas,Paint paint, int x, int y, int size) {
		drawBackground(canvas, paint, x, y);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, size, paint);
	}
	
	void drawOvalButton(Canvas canvas,Paint paint, int x, int y) {
		drawBackground(canvas, paint, x, y);
		paint.setColor(Color.WHITE);
		drawOvalIcon(canvas, paint, x, y);
	}

	void drawDiagonalButton(Canvas canvas,Paint paint, int x, int y) {
		drawBackground(canvas, paint, x, y);
		paint.setColor(Color.WHITE);
		drawDiagonalIcon(canvas, paint, x, y);
	}
	
	/**
	 * Shows the icon of the model's shape mode: a square, a line or an oval.
	 */
	void drawToggle(Canvas canvas,Paint paint, int x, int y, int shapeMode) {
		// A light grey disc without the ring; an unknown shape mode draws no icon.
		bounds.set(x-radius, y-radius, x+radius, y+radius);
		paint.setColor(0xffE7E7E8);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius, paint);
		paint.setColor(Color.BLACK);
		if (shapeMode == AnnotationModel.RECTANGLE) {
			drawSquareIcon(canvas, paint, x, y);
		} else if (shapeMode == AnnotationModel.FREEHAND) {
			drawDiagonalIcon(canvas, paint,x,y);
		} else if (shapeMode == AnnotationModel.OVAL) {
			drawOvalIcon(canvas, paint, x, y);
		}
	}
	
	void drawRotateIcon(Canvas canvas,Paint paint, int x, int y) {
		drawBackground(canvas, paint, x, y);		
		paint.setColor(Color.WHITE);
		// Loaded on first draw and kept. While the registry yields null, each draw retries and
		// shows only the background.
		if (icon == null) {
			icon = IconRegistry.getBitmap(IconRegistry.getActionIconId("rotateright"));
		}
		if (icon != null) {
			canvas.drawBitmap(icon, x - icon.getWidth()/2, y - icon.getHeight()/2, paint);
		}
	}
	
}
