/*
 * A base shape with a color and a pen width; draw and extend do nothing unless a subclass
 * overrides them.
 */
package rennevan.android.ui.annotate;

import android.graphics.Canvas;
import android.graphics.Paint;

class Stroke {
	
	int color;
	int width;
	
	public void draw(Canvas canvas,Paint paint) {		
	}
	
	public void extend(int x,int y) {		
	}
}
