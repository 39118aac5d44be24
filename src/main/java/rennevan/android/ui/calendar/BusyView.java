/*
 * Draws a day's busy indicator as a row of small rounded bars, one per counted item, in the paint
 * color set through setColor. setCount and setColor only store state; onDraw reads it on the next
 * draw, so MonthAdapter calls invalidate after setting them. Counts above four are drawn as one
 * bar across the full width instead.
 */
package rennevan.android.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import rennevan.android.ui.util.AppUtils;

public class BusyView extends View {

	/**
	 * Created once in the constructor and reused for every draw; it has no color or style until
	 * setColor runs.
	 */
	private Paint paint;
	
	private int count;
	
	private int padding;
	
	/**
	 * Reused across draws and moved along by onDraw, so no rectangle is allocated while drawing.
	 */
	private RectF barRect=new RectF();
		
	public BusyView(Context context, AttributeSet attrs) {
        super(context, attrs);     
        paint = new Paint();
    }
	 
	@Override
    protected void onDraw(Canvas canvas) {	 
		padding=0;
		int width = getWidth() - padding * 2;
        int left = padding;
		int top=padding;
		int height = AppUtils.dpToPx(5);
		
		// Four bars plus three gaps of a quarter bar fill the width: at width 190, barWidth is 40
		// and space 10, so 4×40 + 3×10 = 190; integer division can leave a few pixels unused on
		// the right.
		int barWidth = 4 * width / 19;
		int space = barWidth / 4;

		//handle the overflow
		if(count>4) {
			barRect.left=left;
			barRect.top=top;
			// Bar height is a fixed 5 dp; with top at 0 the bottom edge equals that height.
			barRect.bottom=height;
			barRect.right=width;
			canvas.drawRoundRect(barRect, 2, 2, paint);
		} else {
			barRect.left=left;
			barRect.bottom=height;
			barRect.top=top;
		    // A count of zero or below draws nothing, which is how cells outside the month stay
		    // empty.
		    for (int i = 0; i < count; i++) {
				barRect.right=barRect.left+barWidth;
				canvas.drawRoundRect(barRect, 2, 2, paint);
				barRect.left+=barWidth+ space;			
			}		
		}
    }
	 
	public void setColor(int color) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);

	}
	 
	public void setCount(int count) {
		this.count=count;	
	}

}
