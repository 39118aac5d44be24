/*
 * Takes a photo with the system camera into one fixed file on external storage and, once the
 * camera returns, turns that file into a downsized, upright JPEG that is stored as a picture. In
 * scan mode the size limit is larger and the image is made grayscale with raised contrast. start
 * and handleResult share only the file path from getCameraFile, so each capture overwrites the
 * previous one.
 */
package rennevan.android.attach;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

import rennevan.core.app2.AppController;
import rennevan.core.forms.NameValuePair;
import rennevan.core.util.DateFormatter;

public class CameraSource implements AttachSource {

	private boolean scan;
	
	CameraSource(boolean scan) {
		this.scan = scan;
	}
 
	/** Returns the rotation degree of an image based on its Exif data. */
	private static int getExifRotation(String imagePath) {
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/** Converts a color bitmap to grayscale. */
	private static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width, height; height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();    

		Bitmap bmpGrayscale = Bitmap.createBitmap(
				width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpGrayscale); 
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps each pixel to its luminance; the copy is always ARGB_8888 whatever the
		// source config.
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
	
	/** Adjusts the contrast of an image. */
	private static Bitmap adjustContrast(Bitmap src, float contrast, float translate) {
		// color_matrix = [ c 0 0 0 t, 0 c 0 0 t, 0 0 c 0 t, 0 0 0 1 0 ] where c = contrast, t = translate
		ColorMatrix cm = new ColorMatrix(new float[] {
				contrast, 0, 0, 0, translate,
				0, contrast, 0, 0, translate,
				0, 0, contrast, 0, translate,
				0, 0, 0, 1, 0 } );

		// Each color channel is multiplied by contrast and shifted by translate, clamped to
		// 0..255; with 1.4 and 0, a channel of 100 becomes 140 and one of 200 becomes 255.
		Bitmap ret = Bitmap.createBitmap(
				src.getWidth(), src.getHeight(), src.getConfig());

		Canvas canvas = new Canvas(ret);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(src, 0, 0, paint);

		return ret;
	}
	
	private static File getCameraFile() {
		return new File(Environment.getExternalStorageDirectory(), "camera.jpg");
	}
	
	/** Reads an image file and returns it as JPEG bytes. The image is resized and rotated. 
	 * @param file file to read
	 * @param scan if true, applies additional processing for scans
	 */
	public static byte[] readScaledJpeg(File file, boolean scan) {
		byte[] scaledImage = null;
		
		// read image file
		if (file.exists() && file.length() != 0) { 
			
			// read image bounds
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// The first decode only fills outWidth and outHeight, without allocating pixels.
			int longestSide = Math.max(options.outWidth, options.outHeight);
			int exifRotation = getExifRotation(file.getAbsolutePath());
			
			// scale and rotate bitmap
			int maxSize = scan ? 1000 : 700;
			options.inJustDecodeBounds = false; 
			// Sample size example: a 4000-pixel side with maxSize 700 gives 4000/700+1 = 6; the
			// decoder may use a smaller power of two, so the matrix below finishes the fit.
			options.inSampleSize = longestSide / maxSize + 1; 
			options.inDither = false;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap scaledBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (scaledBitmap == null) // a corrupt file decodes to nothing
				return null;
			int longestSideScaled = Math.max(scaledBitmap.getWidth(), scaledBitmap.getHeight());
			Matrix matrix = new Matrix();
			// If decoding left, say, a 1000-pixel side, the ratio 700/1000 = 0.7 brings it to 700.
			if (longestSideScaled > maxSize) {
				float resizeRatio = (float) maxSize / longestSideScaled;
				matrix.postScale(resizeRatio, resizeRatio);
			}
			if (exifRotation != 0) {
				matrix.postRotate(exifRotation);
			}
			// Scaling and Exif rotation are applied in one filtered copy, so the pixels that get
			// compressed are already upright.
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, 
					scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); 
	
			// process scan for better readability
			if (scan) {
				scaledBitmap = adjustContrast(toGrayscale(scaledBitmap), 1.4f, 0);
			}
	
			// convert to bytes
			ByteArrayOutputStream bos = new ByteArrayOutputStream(100 * 1024);
			// The 100 KB initial buffer only sizes the stream, which grows as needed.
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			scaledImage = bos.toByteArray();
		}
		return scaledImage;
	}
	
	@Override public void start(Activity context) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to the fixed file instead of returning a thumbnail in
		// the intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile())); 
		try {
			// Without a camera app the launch fails silently and no result follows.
			context.startActivityForResult(cameraIntent, 101);
		} catch (ActivityNotFoundException e) { }
	}

	@Override public boolean handleResult(int requestCode, Intent data, NameValuePair attachment) {
		if (requestCode != 101) return false;
		attachment.mimeType = "image/jpeg";
		attachment.name = scan ? "Scan" : "Photo";
		attachment.name += " " + DateFormatter.currentDateTime();
		// The image is read from the fixed file, not from the intent; a missing, empty or
		// undecodable file leaves imageData null and nothing is stored, yet true is returned.
		attachment.imageData = readScaledJpeg(getCameraFile(), scan);
		if (attachment.imageData != null) {
			AppController.getInstance().storePicture(attachment);
		}
		return true;
	}
	
}
