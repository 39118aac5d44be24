/*
 * Lets the user pick an image from the media store, then reads its name and MIME type and, for
 * images, a downsized JPEG copy that is stored as a picture. start saves the activity as context,
 * which handleResult and loadImageBytes then use for content queries, so start must run first.
 */
package rennevan.android.attach;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rennevan.core.app2.AppController;
import rennevan.core.forms.NameValuePair;

/** AttachSource to attach images from the device's gallery. */
public class GallerySource implements AttachSource {
	
	private Context context;
	
	/** Reads an image and returns it as JPEG bytes. The image is resized. */
	private byte[] loadImageBytes(Uri selectedImage) {
		InputStream imageStream;
		byte[] scaledImage = null;
		try {
			// load and scale bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the bounds; the stream is then closed and opened again,
			// since the bounds pass has consumed it.
			options.inJustDecodeBounds = true;
			imageStream = context.getContentResolver().openInputStream(selectedImage);
			BitmapFactory.decodeStream(imageStream, null, options);
			int longestSide = Math.max(options.outWidth, options.outHeight);
			int maxSize = 700;
			options.inJustDecodeBounds = false; 
			// As with camera images: a 3000-pixel side gives 3000/700+1 = 5, and the matrix trims
			// any remaining excess to 700.
			options.inSampleSize = longestSide / maxSize + 1; 
			options.inDither = false;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			imageStream.close();
			imageStream = context.getContentResolver().openInputStream(selectedImage);
			Bitmap scaledBitmap = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();
			// A corrupt or unknown image decodes to null and is not attached.
			if (scaledBitmap == null)
				return null;
			int longestSideScaled = Math.max(scaledBitmap.getWidth(), scaledBitmap.getHeight());
			Matrix matrix = new Matrix();
			if (longestSideScaled > maxSize) {
				float resizeRatio = (float) maxSize / longestSideScaled;
				matrix.postScale(resizeRatio, resizeRatio);
			}
			// Unlike camera images, no Exif rotation is applied here.
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, 
					scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); 

			// convert to bytes
			ByteArrayOutputStream bos = new ByteArrayOutputStream(100 * 1024);
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			scaledImage = bos.toByteArray();
		} catch (IOException e) { }
		return scaledImage;
	}
	
	@Override public void start(Activity context) {
		this.context = context;
		// The chooser wraps the pick so the user can choose among apps; its result arrives with
		// request code 103.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			context.startActivityForResult(
					Intent.createChooser(intent, "Select Image"), 103);
		} catch (ActivityNotFoundException e) { }
	}

	@Override public boolean handleResult(int requestCode, Intent data, NameValuePair attachment) {
		if (requestCode != 103) return false;
		Uri selectedImage = data.getData();
		String scheme = selectedImage.getScheme();
		// Only content URIs are read; any other scheme leaves the attachment untouched.
		if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
			
			// retrive data
	        ContentResolver cr = context.getContentResolver();
	        String[] projection = {
	        		OpenableColumns.DISPLAY_NAME,
	                MediaStore.MediaColumns.MIME_TYPE,
	                OpenableColumns.SIZE, };

	        // SIZE is requested but only columns 0 and 1, name and MIME type, are read from the
	        // first row.
	        Cursor metaCursor = cr.query(selectedImage, projection, null, null, null);
			metaCursor.moveToFirst();
			attachment.name = metaCursor.getString(0);
			attachment.mimeType = metaCursor.getString(1);
			metaCursor.close();
    		
			// load attachment
			if (attachment.mimeType != null && attachment.mimeType.contains("image/")) {
	    		attachment.imageData = loadImageBytes(selectedImage);
				if (attachment.imageData != null) {
					AppController.getInstance().storePicture(attachment);
				}
			}
		}
		return true;
	}

}
