/*
 * Shows a bitmap through an image matrix with one-finger panning and two-finger pinch zoom.
 * onMeasure scales the image to fit the view, centres it and resets the zoom, dividing by the size
 * that setImageBitmap records. Each touch event first copies the matrix into values. translateBy
 * and scaleBy then post-apply moves and zoom steps, clamping pans and zoom-out steps by slackX and
 * slackY. A short tap calls performClick.
 */
package rennevan.android.ui.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
	
	

	Matrix matrix = new Matrix();
	Context context;
	/**
	 * The nine matrix entries, refreshed at the start of each touch event and read by translateBy
	 * and scaleBy.
	 */
	float[] values;
	
	/**
	 * 0 is idle, 1 is a one-finger pan and 2 is a pinch.
	 */
	int touchMode = 0;
	PointF midpoint = new PointF();
	
	float startDistance = 1f;
	PointF lastPoint = new PointF();
	PointF downPoint = new PointF();
	
	float imageWidth;
	float imageHeight;

	float viewWidth;
	float viewHeight;
	
	float fitHeight;
	float fitWidth;
	
	/**
	 * How far the shown image exceeds the view on each axis, which is fitWidth times scale minus
	 * viewWidth. The x and y translations are held between minus the slack and 0.
	 */
	float slackX;
	float slackY;
	
	float offsetX;
	float offsetY;
	
	public ZoomImageView(Context context) {
      super(context);
      super.setClickable(true);
      this.context = context;
      values = new float[9];
      matrix.setTranslate(1f, 1f);
      setImageMatrix(matrix);
      setScaleType(ScaleType.MATRIX);
    }
    
			
	private void computeMidpoint(PointF point, MotionEvent event) {
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}
	
	
	float minScale = 1;
	float maxScale = 10;
		
	/**
	 * Zoom relative to the fitted size, held between minScale and maxScale.
	 */
	float scale = 1;

	private boolean scaleBy(float scale) {
		
		// A single step changes the zoom by at most 5 percent, so a fast pinch zooms gradually.
		scale = (float) Math.min(Math.max(.95f, scale), 1.05);
		// keep the accumulated scale within the limits, shrinking the
		// step so that it lands exactly on the limit
		float oldScale = this.scale;
		this.scale *= scale;
		if (this.scale > maxScale) {			
			this.scale = maxScale;
			// At a zoom of 9.8, a step of 1.05 would give 10.29, so the zoom stops at 10 and the
			// step becomes about 1.0204.
			scale = maxScale/oldScale;
		} else if (this.scale < minScale) {		
			this.scale = minScale;
			scale = minScale/oldScale;
		}
		slackX = viewWidth * this.scale - viewWidth - 2 * offsetX * this.scale;
		slackY = viewHeight * this.scale - viewHeight - 2 * offsetY * this.scale;	
		// While the image fits within the view on some axis, the zoom is about the view centre;
		// once it overflows both axes, the zoom is about the pinch midpoint.
		if (fitWidth*this.scale <= viewWidth || 
				fitHeight*this.scale <= viewHeight) {		
			matrix.postScale(scale, scale, viewWidth/2, viewHeight/2);
			if (scale < 1) {
				matrix.getValues(values);
				float x = values[Matrix.MTRANS_X];
				float y = values[Matrix.MTRANS_Y];
				if (scale < 1) {					
					// Zooming out can expose an edge. If the image is narrower than the view, only
					// the vertical translation is pulled back; otherwise only the horizontal one
					// is.
					if (Math.round(fitWidth*this.scale) < viewWidth) {
						if (y < -slackY) {
							matrix.postTranslate(0, -(y + slackY));
						} else if (y > 0) {
							matrix.postTranslate(0, -y);
						}
					} else if (x < -slackX) {						
						matrix.postTranslate(-(x + slackX), 0);
					} else if (x > 0) {							
						matrix.postTranslate(-x, 0);
					}
				}
			}
		} else {
			matrix.postScale(scale, scale, midpoint.x, midpoint.y);	
			matrix.getValues(values);			
			float x = values[Matrix.MTRANS_X];
			float y = values[Matrix.MTRANS_Y];					
			// After zooming out about the midpoint, each translation is pulled back into its range
			// of minus the slack to 0.
			if (scale < 1) {								
				if (x < -slackX) {						
					matrix.postTranslate(-(x + slackX), 0);
				} else if (x > 0) {							
					matrix.postTranslate(-x, 0);
				}
				if (y < -slackY) {
					matrix.postTranslate(0, -(y + slackY));
				} else if (y > 0) {
					matrix.postTranslate(0, -y);
				} 
			}
		}
		return true;
	}


	private void translateBy(MotionEvent event) {
		float tx = values[Matrix.MTRANS_X];
		float ty = values[Matrix.MTRANS_Y];
				
		PointF point = new PointF(event.getX(), event.getY());
		
		float dx = point.x - lastPoint.x;
		float dy = point.y - lastPoint.y;			
		
		// An axis where the image is smaller than the view is locked, and the other axis is
		// clamped. With ty at -50, a drag of +80 is cut to +50, so ty stops at 0.
		float displayWidth = Math.round(fitWidth*scale);
		float displayHeight = Math.round(fitHeight*scale);			
		if (displayWidth < viewWidth) {
			if (ty + dy > 0) dy = -ty;
			else if (ty + dy < -slackY) dy = -(slackY + ty);
			dx = 0;
		} else if (displayHeight < viewHeight) {
			if (tx + dx > 0) dx = -tx; 			
			else if (tx + dx < -slackX) dx = -(slackX + tx);
			dy = 0; 	
		} else {
			if (tx + dx > 0) dx = -tx; 			
			else if (tx + dx < -slackX) dx = -(slackX + tx);
			if (ty + dy > 0) dy = -ty;
			else if (ty + dy < -slackY) dy = -(slackY + ty);
		}
		matrix.postTranslate(dx, dy);
		lastPoint.set(point.x, point.y);
	}
	
	private float distance(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float) Math.sqrt(x * x + y * y);
	}
	
	
	protected boolean handleTouch(MotionEvent event) {		
		matrix.getValues(values);
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {		    
	    
	       case MotionEvent.ACTION_DOWN:
               lastPoint.set(event.getX(), event.getY());
               downPoint.set(lastPoint);
               touchMode = 1;
               break; 
	       
	       case MotionEvent.ACTION_UP:
	    	   	// A release less than 8px from the press on both axes counts as a click.
	    	   	int dx = (int) Math.abs(event.getX() - downPoint.x);
	            int dy = (int) Math.abs(event.getY() - downPoint.y);
	            if (dx < 8 && dy < 8)
	                performClick();
	       // ACTION_UP has no break, so it also runs this case and ends any pan or pinch. The
	       // finger left after a pinch does not pan until a new press.
	       case MotionEvent.ACTION_POINTER_UP:
               touchMode = 0;
               break;
	               
           case MotionEvent.ACTION_POINTER_DOWN:
        	   startDistance = distance(event);
               if (startDistance > 10f) { 
                    computeMidpoint(midpoint, event);
                    touchMode = 2;
               }
               break;
	            
	       case MotionEvent.ACTION_MOVE:
               if (touchMode == 1) {
            	  translateBy(event);
               }
               else if (touchMode == 2) { 
            	   float newDistance = distance(event);
            		if (newDistance > 10f) {	                   
	                   // The ratio uses the distance at the last event, so zoom follows the fingers
	                   // and stays put while they are held apart.
	                   float scale = newDistance / startDistance;
	                   scaleBy(scale);
	                   startDistance = newDistance;
	               }
               }
               break;
           default:
        	   break;
	    }

	    // Perform the transformation
	    setImageMatrix(matrix);
	    invalidate();
	    return true; // indicate event was handled
	  }

	
	@Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    viewHeight = MeasureSpec.getSize(heightMeasureSpec); 
   
    // This is the fit scale. A 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, a
    // shown size of 1080x540, offsetY 690 and offsetX 0.
    float scaleX = viewWidth / imageWidth;
    float scaleY = viewHeight / imageHeight;
    float scale = Math.min(scaleX, scaleY);

    matrix.setScale(scale, scale);
    setImageMatrix(matrix);
    
    // Each measure pass resets zoom and pan to the fitted, centred state.
    this.scale = 1f;
   
    float imageHeightScaled = scale * imageHeight;
    float imageWidthScaled = scale * imageWidth;
    float slackHeight = viewHeight -  imageHeightScaled ;
    float slackWidth =  viewWidth -  imageWidthScaled;
    offsetY = slackHeight/2;
    offsetX = slackWidth/2;
       
    matrix.postTranslate(offsetX, offsetY);   
       
    fitWidth = viewWidth - 2 * offsetX;
    fitHeight = viewHeight - 2 * offsetY;
    slackX = viewWidth * this.scale - viewWidth - 2 * offsetX * this.scale;
	slackY = viewHeight * this.scale - viewHeight - 2 * offsetY * this.scale;
    setImageMatrix(matrix);
}	



	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return handleTouch(event);
	}




	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// onMeasure divides by these sizes, so the bitmap has to be set before layout.
		imageWidth = bm.getWidth();
		imageHeight = bm.getHeight();
	}
}
