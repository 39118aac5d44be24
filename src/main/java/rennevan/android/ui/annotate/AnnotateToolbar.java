/*
 * Draws a toolbar on top of the annotation canvas and turns taps on it into changes of pen color,
 * pen width, shape mode, undo and rotation. The private mode decides what draw paints: 0 shows the
 * collapsed buttons, 1 opens the row of shape buttons, and 2 opens the color and width palettes.
 * Each button records its bounds while it is painted, and handleTouch tests taps against those
 * bounds, so a button must be drawn before it can be hit. Color and width choices go to the app
 * settings, and the constructor reads them back.
 */
package rennevan.android.ui.annotate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;

public class AnnotateToolbar {

	/**
	 * Pixel sizes kept static and rewritten from dp by each constructor, so all toolbars share the
	 * most recent values.
	 */
	private static int margin;
	private static int spacing;
	
	private AnnotationModel model;
	private Paint paint;
	
	/**
	 * The top-left button shows the pen color and width and opens the palette. colors and widths
	 * hold one button per choice, whose value is an ARGB color or a pixel width.
	 */
	private ButtonIcon toggleButton = new ButtonIcon(0);
	private ArrayList colors = new ArrayList();
	private ArrayList widths = new ArrayList();

	private ButtonIcon undoButton = new ButtonIcon(0);
	
	private ButtonIcon rotateButton = new ButtonIcon(0);

	private ButtonIcon toolButton = new ButtonIcon(0);
	private ButtonIcon freehandButton = new ButtonIcon(0);
	private ButtonIcon rectButton = new ButtonIcon(0);
	private ButtonIcon ovalButton = new ButtonIcon(0);

	
	private int width;
	private int color;

	private static int step;

	private AnnotateView view;

	
	/**
	 * 0 is collapsed, 1 has the shape row open and 2 has the palette open; reset, and any choice
	 * made in a panel, bring it back to 0.
	 */
	private int mode = 0;
	
	public AnnotateToolbar(AnnotationModel model,AnnotateView view) {
		this.model = model;
		this.view = view;
		ButtonIcon.radius = AppUtils.dpToPx(20);
		AnnotateToolbar.spacing = AppUtils.dpToPx(15);
		AnnotateToolbar.margin = AppUtils.dpToPx(10);
		// With radius 20dp and spacing 15dp, button centres sit 55dp apart, converted to pixels.
		AnnotateToolbar.step = ButtonIcon.radius*2 + AnnotateToolbar.spacing;
		
		paint = new Paint();
		paint.setAntiAlias(true);
	
		int[] colorSet = new int[] {
				0xff0c0c0c, 0xfff8f8f8, 0xff1977ff,
				0xff00e800, 0xfffff700, 0xffff8017, 0xffff0000};
		
		for (int i = 0; i < colorSet.length; i++) {
			colors.add(new ButtonIcon(colorSet[i]));
		}
		
		int[] widthSet = new int[] { 2, 4, 6, 8 };
		
		for (int i = 0; i < widthSet.length; i++) {
			int value = AppUtils.dpToPx(widthSet[i]);
			widths.add(new ButtonIcon(value));
		}


		color = AppController.getSettings().getInt("annotate.color", 0xffff0000);
		width = AppController.getSettings().getInt("annotate.width", AppUtils.dpToPx(8));
	}

	
	public int getColor() {
		return color;
	}

	
	private void drawUndo(Canvas canvas) {
		
		if (mode !=0 ) return;
		paint.setColor(Color.WHITE);
	    paint.setStyle(Paint.Style.FILL);
	    Rect bnds = new Rect();
	    paint.setTextSize(AppUtils.dpToPx(12));
	    paint.getTextBounds("Undo", 0, "Undo".length(), bnds);
	    
	    // The pill is centred on the screen width, and its side padding equals the space above and
	    // below the text inside the pill's height of two radii.
	    int left = AppUtils.getScreenWidth()/2;
	    int horizontal = ButtonIcon.radius - bnds.height()/2;
	    
	    RectF rect = new RectF();
		rect.top = margin;
		rect.bottom = rect.top + ButtonIcon.radius*2;
		rect.left = left - bnds.width()/2 - horizontal;
		rect.right = left + bnds.width()/2 + horizontal;

		undoButton.bounds.set((int)rect.left,(int) rect.top,(int) rect.right,(int) rect.bottom);
		int corners = ButtonIcon.radius/2;
		paint.setColor(0x99000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, corners, corners, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		canvas.drawRoundRect(rect, corners, corners, paint);

		paint.setStyle(Paint.Style.FILL);		
	    canvas.drawText("Undo", undoButton.bounds.left + AnnotateToolbar.spacing, 
	    		undoButton.bounds.bottom - horizontal, paint);
	}


	public void drawToolbar(Canvas canvas) {
		int xc = view.getWidth() - margin - ButtonIcon.radius;
		int yc = margin + ButtonIcon.radius;


		toolButton.drawToggle(canvas, paint, xc, yc, model.mode);

		// The shape row grows leftwards from the tool button: rectangle one step away, freehand
		// two steps, oval three.
		if (mode == 1) {
			int step = AnnotateToolbar.step;
			int x = xc - step;
			int y = yc;
		
			rectButton.drawSquareButton(canvas, paint, x, y);

			x = x - step;
			freehandButton.drawDiagonalButton(canvas, paint, x, y);

			x = x - step;
			ovalButton.drawOvalButton(canvas, paint, x, y);

		}
	}


	public void drawRotate(Canvas canvas) {
		int xc = view.getWidth() - margin - ButtonIcon.radius;
		int yc = view.getHeight() - margin - ButtonIcon.radius;
		rotateButton.drawRotateIcon(canvas, paint, xc, yc);
	}
	
	public void draw(Canvas canvas) {
		// Mode 2 hides the shape toolbar and mode 1 hides the top bar. Undo, which needs at least
		// one stroke, and rotate appear only while collapsed.
		if (mode == 0 || mode == 2) {
			drawTopBar(canvas);
		}
		if (mode == 0 || mode == 1) {
			drawToolbar(canvas);
		}
		if (mode == 0 && model.hasStrokes()) {
			drawUndo(canvas);
		}
		if (mode == 0) {
			drawRotate(canvas);
		}
	}


	public void drawColors(Canvas canvas,int orientation) {
		int step = ButtonIcon.radius*2 + AnnotateToolbar.spacing;
		// The first swatch sits one step past the toggle's centre; orientation 0 stacks swatches
		// down a column, and any other value lines them along a row.
		int x = ButtonIcon.radius + margin;
		int y = x;	
		if (orientation == 0) {
			y += step;
		} else {
			x += step;
		}
		paint.setStyle(Paint.Style.STROKE);
		Iterator iter = colors.iterator(); 
		while (iter.hasNext()) {
			ButtonIcon button = (ButtonIcon) iter.next();
			button.drawSwatch(canvas, paint, x, y, button.value);
			if (orientation == 0) {
				y += step;
			} else {
				x += step;
			}
		}
	}
	
	public boolean handleTouch(int x,int y) {
		boolean handled = true;
		// Toggle and tool buttons are tested first, so they work in every mode: from 0 they open
		// their panel, and from any open panel they collapse to 0. For example, tapping the toggle
		// in mode 1 gives 0, not 2.
		if (toggleButton.bounds.contains(x, y)) {
			mode = mode == 0 ? 2 : 0;
		} else if (toolButton.bounds.contains(x, y)) {
			mode = mode == 0 ? 1 : 0;
		} else if (mode == 2) {
			Iterator iter = colors.iterator();
			while (iter.hasNext()) {
				ButtonIcon button = (ButtonIcon) iter.next();
				if (button.bounds.contains(x, y)) {				
					color = button.value;
					// Stored as a decimal string, which the constructor reads back with getInt.
					AppController.getSettings().put("annotate.color", color + "");
					reset();
					return true;
				}
			}
			iter = widths.iterator();
			while (iter.hasNext()) {
				ButtonIcon button = (ButtonIcon) iter.next();
				if (button.bounds.contains(x, y)) {				
					width = button.value;
					AppController.getSettings().put("annotate.width", width + "");
					reset();
					return true;
				}
			}
			// A tap elsewhere while the palette is open is not handled and leaves the palette
			// open.
			handled = false;
		} else if (mode == 1) {
			if (rectButton.bounds.contains(x, y)) {
				model.mode = AnnotationModel.RECTANGLE;
				reset();
				return true;

			}
			if (freehandButton.bounds.contains(x, y)) {
				model.mode = AnnotationModel.FREEHAND;
				reset();
				return true;
			}
			if (ovalButton.bounds.contains(x, y)) {
				model.mode = AnnotationModel.OVAL;
				reset();
				return true;
			}
			handled = false;
		} else if (mode == 0 && undoButton.bounds.contains(x, y)) {
				model.undo();
		} else if (mode == 0 && rotateButton.bounds.contains(x, y)) {
				view.rotate(90);
		} else {
			handled = false;
		}
		return handled;
		
	}


	public int getWidth() {
		return width;
	}


	public void drawTopBar(Canvas canvas) {
		int x = margin + ButtonIcon.radius;
		int y = x;
		// The dot inside the toggle previews the pen: its color, with a radius equal to the pen
		// width.
		toggleButton.drawDot(canvas, paint, x, y, color,width);
		
		if (mode != 2) return;
	
		// Landscape passes 1 to drawColors and 0 to drawWidths, and portrait the reverse, so
		// colors and widths always run along different axes from the toggle.
		int orientation = AppUtils.isLandscape()?  0 : 1;
	
		drawColors(canvas,orientation != 0 ? 0 : 1);
		drawWidths(canvas,orientation == 0 ? 0 : 1);
	}

	
	private void drawWidths(Canvas canvas,int orientation) {
		int step = ButtonIcon.radius*2 + AnnotateToolbar.spacing;
		int x = ButtonIcon.radius + margin;
		int y = x;	
		if (orientation == 1) {
			x += step;
		} else {
			y += step;
		}
		Iterator iter = widths.iterator(); 
		while (iter.hasNext()) {
			ButtonIcon button = (ButtonIcon) iter.next();
			// Each preview dot's radius is twice its width value; an 8dp width gives a 16dp dot
			// inside a 20dp button.
			button.drawSizeDot(canvas, paint, x, y, button.value*2);
			if (orientation == 1) {
				x += step;
			} else {
				y += step;
			}
		}
	}

	public void reset() {
		mode = 0;
	}
}
