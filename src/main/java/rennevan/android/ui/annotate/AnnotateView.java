package rennevan.android.ui.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import rennevan.core.forms.NameValuePair;

/**
 * Shows a picture with zoom, pan and drawn annotations
 */
public class AnnotateView extends ImageView {
    
    Context context;
    
    // The AnnotationModel keeps track of strokes and redraws them as necessary
    AnnotationModel annotations;
    // The AnnotateToolbar presents the color and thickness selectors
    AnnotateToolbar selector;
    
    /**
     * Current image transform; values holds its nine entries after getValues.
     */
    Matrix matrix = new Matrix();
    float[] values;
	/**
	 * Only these four mode values are used by onTouchEvent.
	 */
	int mode = 0; //0 none, 1 drag, 2 zoom, 3 draw
	PointF mid = new PointF(); // the midpoint between the two fingers
	float oldDist = 1f; //the distance between two fingers when the second one went down
	float lastDist = 1f; //the distance between two fingers at the last move event
	
    Bitmap image;
    
    float minScale = 1f; //1 means we initially fill -we do not allow zoom out further
	float maxScale = 10f;
    float viewWidth;
    float viewHeight;
    float image_width;
    float image_height;
    float marginX;
    float marginY;
    /**
     * Zoom relative to the fitted size, kept between minScale and maxScale.
     */
    float zoom=1; //not zoomed in yet
    float maxMoveX;
    float maxMoveY;
    /**
     * actualWidth and actualHeight are the fitted image size in view pixels; initScale is the fit
     * factor from onMeasure.
     */
    float actualWidth, actualHeight, initScale;
	
	public AnnotateView(Context context) {
		super(context);
        super.setBackgroundColor(Color.DKGRAY);
        this.annotations = new AnnotationModel();
        this.selector=new AnnotateToolbar(annotations,this);
        this.context=context;
    	this.values= new float[9];
    	matrix.setTranslate(1f, 1f);
    	setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
	}
	
	//Zoom & Scroll Utils
	// Determine the midpoint between the first two fingers
    private void midpoint(PointF point, MotionEvent event) {
        // Needs at least two pointers.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    boolean modified;
	PointF lastPoint = new PointF();
    PointF downPoint = new PointF();
	

	/** Drag the image, keeping it within the allowed move range */
	private void pan(MotionEvent event) {
		float predeltaX=0; //the drag movement 
		float predeltaY=0; //the drag movement
        float curx=values[Matrix.MTRANS_X];
		float cury=values[Matrix.MTRANS_Y];
		PointF curPoint=new PointF(event.getX(),event.getY());
		// Movement since the last handled event, not since the finger went down.
		predeltaX=(curPoint.x-lastPoint.x);
		predeltaY=(curPoint.y-lastPoint.y);
	    // An image narrower than the view can only move vertically, a lower one only horizontally.
	    float scaledwidth=Math.round(actualWidth*zoom);
	    float scaledheight=Math.round(actualHeight*zoom);
		// narrower than the view: move vertically only; lower: move horizontally only
		if (scaledwidth<viewWidth) {
		  predeltaX=0;
		  // Translation stays between -maxMoveY and 0, so no gap shows above or below.
		  if (cury+predeltaY>0) predeltaY=-cury;
		  else if (cury+predeltaY<-maxMoveY) predeltaY=-(maxMoveY+cury);
		}
		else  if (scaledheight<viewHeight) {
		  predeltaY=0;
		  if (curx+predeltaX>0) predeltaX=-curx;
		  else if (curx+predeltaX<-maxMoveX) predeltaX=-(maxMoveX+curx);
		}
		else {
			  if (curx+predeltaX>0) predeltaX=-curx;
			  else if (curx+predeltaX<-maxMoveX) predeltaX=-(maxMoveX+curx);
			  if (cury+predeltaY>0) predeltaY=-cury;
			  else if (cury+predeltaY<-maxMoveY) predeltaY=-(maxMoveY+cury);
		}
		matrix.postTranslate(predeltaX, predeltaY);
		lastPoint.set(curPoint.x, curPoint.y);
    }

	/** Zoom in and out by a clamped factor, keeping the image inside the view
	*/
	private boolean zoomBy(float scaleBy) {
		// Each step is clamped to 2%, so one move event cannot jump the zoom.
		scaleBy = (float) Math.min(Math.max(.98f, scaleBy), 1.02);
		float oldZoom=zoom;
		zoom *= scaleBy;
		if (zoom > maxScale) {
			zoom = maxScale;
			// At a limit, the step is cut so zoom lands exactly on it, for example 9.9 times 1.02
			// gives step 10/9.9.
			scaleBy = maxScale / oldZoom;
		} else if (zoom < minScale) {
			zoom = minScale;
			scaleBy = minScale / oldZoom;
		}
    	// Allowed pan range at the new zoom: the scaled view size less the view and the scaled
    	// margins.
    	maxMoveX = viewWidth*zoom-viewWidth-marginX*2*zoom;
    	maxMoveY = viewHeight*zoom-viewHeight-marginY*2*zoom; 
		// While either side still fits in the view, zoom around the view centre.
		if (actualWidth*zoom<=viewWidth || actualHeight*zoom <=viewHeight) {
			matrix.postScale(scaleBy, scaleBy, viewWidth / 2, viewHeight / 2);
			// Zooming out can leave translation outside the range; it is pulled back.
			if (scaleBy<1) { //we need to scroll back to stop whitespace
				matrix.getValues(values);
				float offsetX=values[Matrix.MTRANS_X], offsetY=values[Matrix.MTRANS_Y];
			    float scaledWidth=Math.round(actualWidth*zoom);
			    if (scaleBy<1) {
				    if (scaledWidth<viewWidth) {
					    if (offsetY<-maxMoveY) matrix.postTranslate(0f, -(maxMoveY+offsetY));
					    else if (offsetY>0)  matrix.postTranslate(0f, -offsetY);
				    }
				else {
					if (offsetX<-maxMoveX) matrix.postTranslate(-(offsetX+maxMoveX), 0f);
					else if (offsetX>0)  matrix.postTranslate(-offsetX, 0f);
				}
			    }
			}
		} else {
			// Zoom around the midpoint between the fingers
			matrix.postScale(scaleBy, scaleBy, mid.x, mid.y);
			matrix.getValues(values);
			float offsetX=values[Matrix.MTRANS_X], offsetY=values[Matrix.MTRANS_Y];
			if (scaleBy<1) { //we may need to scroll back to stop whitespace//
				if (offsetX<-maxMoveX) matrix.postTranslate(-(offsetX+maxMoveX), 0f);
			    else if (offsetX>0)  matrix.postTranslate(-offsetX, 0f);
				if (offsetY<-maxMoveY) matrix.postTranslate(0f, -(maxMoveY+offsetY));
			    else if (offsetY>0)  matrix.postTranslate(0f, -offsetY);
			}		
		}		
		return true;
	}

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
	/*
	 * ----------Tools: Rotate, Draw -------------------------
	 */

	/**
	 * Rotate the image by the given degrees
	 */
	public void rotate(int degrees) {
    	Matrix matrix = new Matrix();
    	matrix.postRotate(degrees);
    	// Replaces the bitmap with a rotated copy, so later saves use the rotated image.
    	this.setImageBitmap( Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true) );
        this.requestLayout();
        invalidate();
        modified=true;
	}

	/** Return true if either modified or have drawn on the image */
	public boolean isModified() {return this.annotations.hasStrokes() || modified;}
	
	public NameValuePair getPicture() {
		//copy the bitmap and draw the annotations on it
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap( image, 0, 0, paint);
        // Strokes are stored in fitted-view coordinates; dividing by initScale maps them onto
        // bitmap pixels.
        canvas.scale(1/initScale,1/initScale); //inverse of the canvas scale
	    this.annotations.draw( canvas);
		NameValuePair newLine = new NameValuePair();
		ByteArrayOutputStream baos= new ByteArrayOutputStream(50*1024);
		//the image data is the bytes of the annotated bitmap image
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		newLine.imageData =baos.toByteArray();
		newLine.mimeType = "image/jpeg";
	    return newLine;
	}
		
	/*
	 * ----------OVERRIDES -------------------------
	 */

	 @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); //redraw
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
  		matrix.getValues(values);
        // Strokes are drawn with the image's pan and zoom but not with the fit scale, which the
        // matrix holds.
        canvas.translate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        canvas.scale(zoom, zoom);
        this.annotations.draw(canvas); 
        canvas.restore();
        // The toolbar is drawn after restore, so it does not zoom or pan.
        this.selector.draw(canvas); //draw the toolbar
     }

	/**
	 *  calculate image full page scale (initZoom) and offset
	 */
	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.viewWidth = parentWidth;
        this.viewHeight = parentHeight;
        // Assumes setImageBitmap ran already; otherwise the image sizes are 0 and the scales are
        // infinite.
        float scaleW =viewWidth/image_width;
        float scaleH =viewHeight/image_height;
        // Fits the whole image, for example a 1000x500 image in a 500x500 view gives 0.5.
        float initZoom=Math.min(scaleW, scaleH);
        matrix.setScale(initZoom, initZoom);
        setImageMatrix(matrix);
        // Each measure resets zoom and pan to the fitted state.
        zoom=1;
        initScale=initZoom; //the absolute value we got from the fit
        //center the fitted image in the view
        float marginHeight=viewHeight-image_height*initZoom;
        float marginWidth=viewWidth-image_width*initZoom;
        marginY=marginHeight/2;
        marginX=marginWidth/2;
        matrix.postTranslate(marginX, marginY);
        actualWidth =viewWidth-marginX*2;
        actualHeight=viewHeight-marginY*2;
        // With zoom 1 the range is about minus twice the margins, so no pan is allowed when not
        // zoomed.
        maxMoveX = viewWidth*zoom-viewWidth-marginX*2*zoom;
        maxMoveY = viewHeight*zoom-viewHeight-marginY*2*zoom; 
        setImageMatrix(matrix); 
 	 }

	 
	 /** handle screen touches for either drawing or scrolling */
     @Override
     public boolean onTouchEvent(MotionEvent event) {
     int x,y;
  	 matrix.getValues(values);
	 // Touch position with the translation removed, divided by the zoom, to match the stroke
	 // drawing.
	 float ix=(event.getX()-values[Matrix.MTRANS_X])/this.zoom; //position in image coordinates
	 float iy=(event.getY()-values[Matrix.MTRANS_Y])/this.zoom;
     switch (event.getAction() & MotionEvent.ACTION_MASK) {
     	case MotionEvent.ACTION_DOWN:
     		 	y=(int)event.getY(); //in case we touch the color selector
	   			x =(int)event.getX(); 
	   			downPoint.set(event.getX(), event.getY()); //for the click test at up
	   		 	// A touch on the toolbar starts no stroke.
	   		 	if (selector.handleTouch(x,y)) 
	         		break; //touch handled by the toolbar
	   		 	selector.reset();
	            annotations.startStroke((int) ix, (int) iy, selector.getColor(), selector.getWidth());
	    		mode = 3; //draw
				break;
        case MotionEvent.ACTION_UP:  //for click vs scroll & zoom
        	x = (int)Math.abs(event.getX() - downPoint.x); //event at up
            y = (int)Math.abs(event.getY() - downPoint.y);
            // A release within 8 pixels of downPoint counts as a click.
            if (x<8 && y<8) performClick(); //to support accessibility: onClick handler
            // falls through
        case MotionEvent.ACTION_POINTER_UP: //the pointer was not primary
  			annotations.endStroke();
  			mode = 0; 
        	break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	oldDist = spacing(event); //distance between fingers
        	lastDist = oldDist;
        	// Fingers closer than 10 pixels do not start a zoom.
        	if (oldDist > 10f) {
		        midpoint(mid, event);
		        mode=2; //zoom
            }
            break;
        case MotionEvent.ACTION_MOVE:
        	if (mode == 3) { //drawing
	        	annotations.extendCurrent((int) ix, (int) iy);
	        } 
        	else if (mode == 1 || mode == 2) { //drag or zoom
	           float newDist = spacing(event);
	           if (newDist > 10f) {
	        	   float scale=newDist/oldDist;
	        	   // Pinch changes of more than 20% zoom; smaller ones pan.
	        	   if (scale>1.2 || scale<0.8) { //zoom distance
	        		   if (mode==1) {
	        			   midpoint(mid, event);
	        			   mode=2;
	        		   }
	        		   zoomBy(newDist/lastDist); //only the change since the last event
	        		   Log.d("AnnotateView", "Zoom Mode scale:"+scale);
	        	   	}
	        	   else {
	        		   if (mode==2){
	        			   // Coming from zoom, the pan starts from the current point so the image
	        			   // does not jump.
	        			   lastPoint.set(event.getX(), event.getY());
	        			   downPoint.set(lastPoint);
	        			   mode=1;
	        		   }
	        		   pan(event); //drag distance
	        		   Log.d("AnnotateView", "DRAG Mode scale:"+scale);
	        	   }
	        	   lastDist = newDist;
	           }
	        }
        	break;
        }
        // Applied after every event so zoom and pan show at once.
        setImageMatrix(matrix); //This code set the view to use matrix for zooming
        invalidate();
        return true;
     }
    
     @Override
 	public void setImageBitmap(Bitmap bm) {
     	this.image = bm;
     	super.setImageBitmap(bm);
        // Sizes taken from the new bitmap are used by the next measure.
        this.image_width = (bm).getWidth();
        this.image_height = (bm).getHeight();
     }
     
}
