/*
 * Keeps pending ImageRequests on a Stack, so the loader thread's pop takes the newest first.
 * cancel drops every request for a given ImageView.
 */
package rennevan.android.ui.util;

import android.widget.ImageView;

import java.util.Stack;

class RequestQueue {

	final ImageLoader loader;
	
	Stack requests;

	RequestQueue(ImageLoader loader) {
		this.loader = loader;
		requests = new Stack();
	}

	public void cancel(ImageView view) {

		// i moves on only when nothing is removed, because a removal shifts the later entries
		// down; views are compared by identity.
		for (int i = 0; i < requests.size();) {
			ImageRequest request = (ImageRequest) requests.get(i);
			if (request.view == view) {
				requests.remove(i);
			} else
				i++;
		}
	}
}
