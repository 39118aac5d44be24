/*
 * Draws a row of solid bars, one per colour given to setColors. By default each bar is a square as
 * tall as the view. With fillWidth on, each bar's width is the view width divided by the bar
 * count.
 */
package rennevan.android.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A color bar view
 */
public class ColorView extends View {

	private ShapeDrawable[] bars;
	private boolean fillWidth=false;
	
	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setFillWidth(boolean on) {
		fillWidth = on;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bars!=null) {
			int height = this.getHeight();
			int width = height;
			// Example: a width of 300 with three bars gives bars 100 wide. After each bar, x still
			// moves on by width plus height.
			if (fillWidth && bars.length>0) width = this.getWidth() / bars.length;
			int x = 0;
			
			for (int i=0; i<bars.length; i++) {
				bars[i].setBounds(x, 0, x+width, height);
				bars[i].draw(canvas);
				x += width + height;
			}
			
		}
	}
	
	public void setColors(String[] colors) {
		bars = new ShapeDrawable[colors.length];
		for (int i=0; i<bars.length; i++) {
			bars[i] = new ShapeDrawable();
			// A colour string that Color.parseColor rejects makes that bar black instead of
			// failing.
			int color = Color.BLACK;
			try {
				color = Color.parseColor(colors[i]);
			} catch (Exception e) {
				// continue, using default
			}
			bars[i].getPaint().setColor(color);
		}
	}
}
