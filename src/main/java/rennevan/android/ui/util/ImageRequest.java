/*
 * One pending image load: the URL, the target ImageView and the maximum size. It is kept in
 * RequestQueue and matched by view when cancelled.
 */
package rennevan.android.ui.util;

import android.widget.ImageView;

class ImageRequest {
	
	final ImageLoader loader;
	
	public String url;
	public ImageView view;
	public int maxSize;

	public ImageRequest(ImageLoader loader, String url, ImageView view, int maxSize) {
		this.loader = loader;
		this.url = url;
		this.view = view;
		this.maxSize = maxSize;
	}
}
