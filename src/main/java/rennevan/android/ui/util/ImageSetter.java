/*
 * Runs on the UI thread to put a loaded bitmap into its ImageView and make the view visible. With
 * or without a bitmap, it then calls clearTask on the loader for that view.
 */
package rennevan.android.ui.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class ImageSetter implements Runnable {

	final ImageLoader loader;
	
	ImageView target;
	Bitmap bitmap;

	public ImageSetter(ImageLoader loader, Bitmap bitmap, ImageView imageView) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.target = imageView;
	}

	public void run() {
		if (bitmap != null) {
			target.setImageBitmap(bitmap);
			target.setVisibility(View.VISIBLE);
			loader.clearTask(target, false);
		} else {
			loader.clearTask(target, false);
		}
	}
}
