/*
 * Full-screen page that shows one image and returns its value to a PickerCallback. setup builds
 * the image field, sets the action bar's Done caption and makes this the current page of
 * MainActivity. If an image was given at the start the page is read-only: no Clear option and
 * every exit cancels; otherwise Done or back reports the field's image, or cancels when there is
 * none.
 */
package rennevan.android.ui.dialog;

import Evsavan.sony.R;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import Evsavan.main.MainActivity;
import rennevan.android.ui.util.AppUtils;
import rennevan.android.ui.util.OptionsView;
import rennevan.core.icons.IconRegistry;

class ImageEditView extends OptionsView {
	
	private ImageField imageField;
	
	/**
	 * Keep a flag to see if an initial image was set.
	 * If true, disable the clear option
	 */
	private boolean hasInitial;
		
	private PickerCallback callback;
	
	public ImageEditView(Context context, PickerCallback callback) {
		super(context);
		super.setOrientation(LinearLayout.VERTICAL);		
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.setLayoutParams(lp);
			
		this.callback=callback;
	}
	
	/**
	 * Must run before the page is used; commit and the menu rely on the field and flag set here.
	 */
	public void setup(String title, String initialValue) {
		
		//show the full size image
		imageField=new ImageField(getContext(), null);
		imageField.setImage(initialValue);
		
		//Check if we should disable the clear option 
		hasInitial=(initialValue != null && initialValue.length()>0);

		String doneCaption=IconRegistry.getString(R.string.Done);

		setBackgroundColor(0xffe7e7e7);
		super.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		super.addView(imageField, lp);
		
		//Add padding
		int px=AppUtils.dpToPx(10);
		setPadding(px, 0, px, 0);
		
		// The action bar shows Done; its home button arrives as android.R.id.home in
		// onMenuItemSelected.
		DialogHelper.configureActionBar(getContext(), doneCaption);
		
		((MainActivity) super.getContext()).setCurrentPage(this);
	}
	
	/**
	 * Done and back both end here, so each exit reports exactly one of onValueSet or onCancelled.
	 */
	private void commit() {
		if(hasInitial) {
			//do not change the previous value
			callback.onCancelled();
			return; 
		}
		String newValue=imageField.getImage();
		// A field with no image after Clear returns null and is reported as a cancel.
		if(newValue!=null) {
			callback.onValueSet(newValue);
		} else {	
			callback.onCancelled();
		}
	}
	
	@Override
	public void prepareMenu(Menu menu) {
		menu.clear();
		// Clear is offered only when there was no starting image, matching commit, which ignores
		// edits in that case.
		if(!hasInitial) {
			String clearOption=IconRegistry.getString(R.string.Clear);
			menu.add(Menu.NONE, 3, Menu.NONE, clearOption).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT|MenuItem.SHOW_AS_ACTION_ALWAYS);			
		}
	}
	
	@Override
	public boolean onMenuItemSelected(final int menuId) {

		switch (menuId) {
		    case android.R.id.home:
				commit();
				return true;
				
			// Id 3 is the Clear item added in prepareMenu; clearing only empties the field until
			// the page is left.
			case 3:
				imageField.clear();
				return true;
		}

		return false;
	}
	
	@Override
	public boolean handleBack() {
		// Back saves like Done instead of discarding.
		commit();
		return true;
	}

}
