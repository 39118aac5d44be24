package rennevan.android.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

import rennevan.core.icons.IconRegistry;
import rennevan.core.net.FileCache;
import rennevan.core.net.HttpConnection;

/**
 * Puts images into image views: icon names and data: urls at once, files and downloads through a
 * background thread, with the decoded bitmaps kept in memory.
 * The size argument is the largest width or height to decode to; 0 and -1 keep the image size,
 * -2 cuts it to a circle.
 */
public class ImageLoader {

	RequestQueue queue;
	private ImageLoaderThread thread;
	/**
	 * Counts entries, so up to 40 bitmaps. Keys are size plus path, e.g. "100a.png" and "-2a.png",
	 * so one image at two sizes takes two entries.
	 */
	private LruCache cache = new LruCache(40);

	public ImageLoader() {
		queue = new RequestQueue(this);
		thread = new ImageLoaderThread(this);
		// One below normal, so decoding gives way to the UI thread.
		thread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	public void loadImage(String path, String color, ImageView view, int size) {
		// Done first, so an earlier request for this view cannot later overwrite the new image; a
		// null path leaves the view empty.
		clearTask(view, true);
		if (path == null)
			return;
		Bitmap bitmap = IconRegistry.getTintedIcon(path, color);
		if (bitmap == null && path.startsWith("data:")) {
			// Everything after the first comma is the Base64 data; with no comma the whole string
			// is decoded. These images ignore size and are not cached.
			byte[] bytes = Base64.decode(path.substring(path.indexOf(',') + 1), Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		if (bitmap == null)
			bitmap = (Bitmap) cache.get(size + path);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		// The loader thread sets the bitmap only while the view still shows this path.
		view.setTag(path);
		// Pushed and notified under the requests lock, which the loader thread waits on.
		synchronized (queue.requests) {
			queue.requests.push(new ImageRequest(this, path, view, size));
			queue.requests.notifyAll();
		}
		// The thread is started on the first request only; a Thread can be started just once.
		if (thread.getState() == Thread.State.NEW)
			thread.start();
	}

	public void displayImage(String path, ImageView view) {
		loadImage(path, null, view, 0);
	}

	/** Reads a cached, downloaded or local file; runs on the loader thread. */
	Bitmap download(String url, int maxSize) {
		File file = FileCache.getCachedFile(url);
		if (file == null)
			file = url.startsWith("http") ? new HttpConnection().downloadFile(url, null)
					: new File(url.replace("file://", ""));
		if (file == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxSize > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int scale = 1;
			// Doubles the power-of-two scale while both halved sides stay at least maxSize:
			// 1000x800 with maxSize 200 gives 4, decoding 250x200.
			while (options.outWidth / (scale * 2) >= maxSize && options.outHeight / (scale * 2) >= maxSize)
				scale *= 2;
			// New options so inJustDecodeBounds is off for the real decode. Sizes 0, -1 and -2
			// skip scaling.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap != null && maxSize == -2)
			bitmap = toCircle(bitmap);
		if (bitmap != null)
			cache.put(maxSize + url, bitmap);
		return bitmap;
	}

	private static Bitmap toCircle(Bitmap bitmap) {
		// The shorter side sets the diameter; the shader starts at the top left, so a 300x200
		// image gives a 200px circle from its left 200 columns.
		int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap circle = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(circle).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		return circle;
	}

	/**
	 * Drops the view's pending requests and its path tag; with clearImage the view is also
	 * emptied, so a reused row does not show its old picture.
	 */
	public void clearTask(ImageView view, boolean clearImage) {
		synchronized (queue.requests) {
			queue.cancel(view);
		}
		// With no tag, a result still in flight for the old path is not set on this view.
		view.setTag(null);
		if (clearImage)
			view.setImageDrawable(null);
	}

	public void clear() {
		cache.evictAll();
		synchronized (queue.requests) {
			queue.requests.clear();
		}
	}
}
