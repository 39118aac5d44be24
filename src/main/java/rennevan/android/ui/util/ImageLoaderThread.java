package rennevan.android.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;

class ImageLoaderThread extends Thread {

	final ImageLoader loader;
	
	ImageLoaderThread(ImageLoader loader) {
		this.loader = loader;
	}

	public void run() {
		try {
			while (true) {
				// Thread waits until there are images to load
				synchronized (loader.queue.requests) {
					if (loader.queue.requests.size() == 0) {
						loader.queue.requests.wait();
					}
				}

				// When we have images to load
				if (loader.queue.requests.size() != 0) {
					ImageRequest photoToLoad;
					synchronized (loader.queue.requests) {
						// A request cancelled since the check above may have emptied the stack.
						if (loader.queue.requests.size() == 0)
							continue;
						// Stack pop takes the newest request, so the most recently requested
						// images load first.
						photoToLoad = (ImageRequest) loader.queue.requests.pop();
					}
					Bitmap bmp = loader.download(photoToLoad.url, photoToLoad.maxSize);
					Object tag = photoToLoad.view.getTag();
					// The view's tag must still equal the url; a recycled view tagged with another
					// url is skipped. The tag must be a String.
					if (tag != null && ((String) tag).equals(photoToLoad.url)) {
						ImageSetter setter = new ImageSetter(loader, bmp, photoToLoad.view);
						// The view's context must be an Activity, or the cast fails.
						Activity activity = (Activity) photoToLoad.view.getContext();
						activity.runOnUiThread(setter);
					}
				}

				// Interruption is checked after each request, or raised from wait, and ends the
				// thread.
				if (Thread.interrupted())
					break;
			}
		} catch (InterruptedException e) {
		}
	}
}
