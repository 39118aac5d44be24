/*
 * Static helpers that the row holders share. They read colour options, bind icons, images and
 * text, and tint backgrounds. applyIcon is the common path for setIcon and bindImageWithClick: it
 * resolves a path through IconRegistry.getTypeIcon, then shows, hides and wires the ImageView
 * based on the result.
 */
package rennevan.android.ui.list;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.forms.FormField;
import rennevan.core.icons.IconRegistry;

public class ListViews
{
	/**
	 * Example: the option "#FF0000" parses to that colour. A missing option, or a string that
	 * Color.parseColor rejects, returns defaultColor.
	 */
	public static int readColor(FormField field, String name, int defaultColor)
	{
		int color = defaultColor;
		String value = field.getOption(name);
		if (value!=null) {
			try {
				color = Color.parseColor(value);
			} catch (Exception e) { }
		}
		return color;
	}
	
	/** Wrap a view in a frame view, so that the view can be added to a list view **/
	public static View wrapInFrame(View view)
	{
		FrameLayout wrapper = new FrameLayout(view.getContext());
		wrapper.addView(view);
		return wrapper;
	}

	/**
	 * The view's background must be a GradientDrawable, because any other drawable makes this cast
	 * throw.
	 */
	public static void setBackgroundTint(View view, int color)
	{
		GradientDrawable box = (GradientDrawable) view.getBackground();
		box.setColor(color);
	}
	
	public static void setFrontTag(View view, boolean useTag)
	{
		view.setTag( useTag ? "front" : null );
	}
	
	public static void setIcon(ImageView imageView, String iconPath)
	{
		applyIcon(imageView, iconPath, null, 0, null);
	}

	private static void applyIcon(ImageView imageView, String imagePath, String onImagePath, int position, View.OnClickListener listener)
	{
		// A resource id of zero or less hides the image and leaves its listener as it was.
		int resourceId = IconRegistry.getTypeIcon(imagePath);
		if (resourceId>0) {
			imageView.setImageResource( resourceId );
			imageView.setVisibility(View.VISIBLE);
			// A listener is attached only when an on-icon path exists, and the tag carries the
			// list position so one listener can serve many rows. Otherwise any earlier listener is
			// removed, so a recycled view stops reacting to taps.
			if (onImagePath!=null) {
				imageView.setTag(position);
				imageView.setOnClickListener( listener );
				imageView.setClickable(true);
			} else {
				imageView.setOnClickListener(null);
				imageView.setClickable(false);
			}
		}
		else
			imageView.setVisibility(View.GONE);
	}

	public static void bindImage(ImageView imageView, FormField field, int size)
	{
		ScaleType scale = ScaleType.CENTER_INSIDE;
		// "crop" changes only the scale type. "center" and "round" keep CENTER_INSIDE and instead
		// change the size passed to the image loader, to 0 and -2.
		if ("crop".equals( field.getOption("scale") ) ) 
			scale = ScaleType.CENTER_CROP;
		else if ("center".equals( field.getOption("scale") ) ) 
			size = 0;
		else if ("round".equals( field.getOption("scale") ) ) 
			size = -2;
	
		String imgColor = field.getOption("img-color");
		String imgPath = field.getImage();
		
		imageView.setScaleType(scale);
		AppUtils.imageLoader.loadImage(imgPath, imgColor, imageView, size);
	}
	
	public static void bindImageWithClick(ImageView imageView, FormField field, int position, View.OnClickListener listener)
	{
		String imgPath = field.getIcon();
		String onImgPath = field.getOption("onicon");
		applyIcon(imageView, imgPath, onImgPath, position, listener);
	}
	
	public static void setTextOrBlank(TextView view, String text, String defaultValue, String color)
	{
		// A null text becomes a single space and leaves visibility as it was. The non-null branch
		// forces the view visible.
		if (text == null) {
			view.setText(" ");  
		}
		else {
			view.setVisibility(View.VISIBLE);
			view.setText( text );
		}
	}
	
	public static void bindText(TextView textView, FormField field)
	{
		// The view is shown only when getCount returns non-null, so an empty string is still
		// shown.
		String text = field.getCount();
		if (text != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
		else 
			textView.setVisibility(View.GONE);
	}
}
