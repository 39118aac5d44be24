/*
 * Pager adapter that shows one ImageView per image path. The constructor creates every view and
 * hands it to the image loader up front. instantiateItem adds the stored view for a position to
 * the pager and returns that view as the page key. destroyItem removes it again, and
 * isViewFromObject matches by identity because the key is the view itself.
 */
package rennevan.android.ui.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import rennevan.android.ui.util.AppUtils;

public class ImagePagerAdapter extends PagerAdapter {
	private Context context = null;
	private ArrayList views;
	private String[] imagePaths;
	/**
	 * paths must be non-null. Its length fixes the page count for the whole life of the adapter.
	 */
	public ImagePagerAdapter(Context ctx, String[] paths)
	{
		context = ctx;
		imagePaths = paths;
		
		views = new ArrayList();
		
		for (int i=0; i<imagePaths.length; i++)
		{
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER);
			
			AppUtils.imageLoader.loadImage(imagePaths[i], null, view, 0);
		
			views.add(view);
		}
	}

	@Override public int getCount() { return views.size(); }
	@Override public Object instantiateItem(View collection, int position) {
		View v = (View) views.get(position);
		((ViewPager) collection).addView(v);
		return v;
	}
	@Override public void destroyItem(View collection, int position, Object view) { ((ViewPager) collection).removeView((ImageView) view); }
	@Override public boolean isViewFromObject(View view, Object object) { return view==object; }
}
