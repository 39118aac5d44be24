package rennevan.android.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

import rennevan.android.ui.util.AppUtils;

/**
 * Shows an image field's picture and lets a finger sign on it. The value is a PNG as base64 text,
 * the form FormField shows for signatures.
 */
class ImageField extends View
{
	private Bitmap image;
	private Path path = new Path();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageField(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(AppUtils.dpToPx(3));
		setBackgroundColor(Color.WHITE);
	}

	public void setImage(String value)
	{
		image = null;
		// An empty or null value leaves no picture and a blank area to sign on. Text that does not
		// decode to an image also ends up with no picture.
		if (value != null && value.length() > 0)
		{
			byte[] data = Base64.decode(value, Base64.DEFAULT);
			image = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		// The height depends on the picture, so the view is measured again.
		requestLayout();
		invalidate();
	}

	/**
	 * The picture with what was signed on it, or null when there is neither.
	 */
	public String getImage()
	{
		if (image == null && path.isEmpty())
			return null;
		// The view must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// This draws the white background, the picture and the strokes, so the PNG holds all
		// three.
		draw(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the text on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public void clear()
	{
		image = null;
		path.reset();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Full width; as high as the picture at that width, or half the width to sign on.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, width 600 with a 400 by 300 picture gives 450. Without a picture the height
		// is 300.
		int height = image != null ? width * image.getHeight() / image.getWidth() : width / 2;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (image != null)
			canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), null);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Each touch down starts a new stroke. Moves and the lift extend it.
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			break;
		}
		invalidate();
		// Claiming the down event is what brings the move and up events.
		return true;
	}
}
