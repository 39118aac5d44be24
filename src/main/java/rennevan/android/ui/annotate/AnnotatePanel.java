package rennevan.android.ui.annotate;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.widget.LinearLayout;

import Evsavan.main.MainActivity;
import rennevan.android.ui.ContentView;
import rennevan.android.ui.DoneButton;
import rennevan.android.ui.dialog.DialogHelper;
import rennevan.android.ui.util.AppUtils;
import rennevan.android.ui.util.OptionsView;
import rennevan.core.app2.AppController;
import rennevan.core.forms.NameValuePair;
import rennevan.core.icons.IconRegistry;

/*
 * Panel hosting the annotation view, with its own action bar
 * holding a done button
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnnotatePanel extends OptionsView {
	
	private AnnotateView annotateView; //our custom view
	private String pictureName; //name of the picture being edited
	
	public AnnotatePanel(Context context) {
		super(context);
        this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 
				  							   LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	
	/**
	 * Restore the action bar background color
	 */
	private void applyActionBarColor() {
        ActionBar aBar = DialogHelper.getSupportActionBar(getContext());
        aBar.setBackgroundDrawable(new ColorDrawable(IconRegistry.getBlueColor()));
	}
	
	private void setupActionBar() {
		((MainActivity) getContext()).setDrawerLockEnabled(true);
        ActionBar aBar=DialogHelper.getSupportActionBar(getContext());
        DoneButton doneButton= new DoneButton(getContext());
        aBar.setCustomView(doneButton);
        // The built-in title and home parts are switched off so only the done button shows.
        aBar.setHomeButtonEnabled(false);
        aBar.setDisplayShowTitleEnabled(false);
   	    aBar.setDisplayShowCustomEnabled(true);
        // Dark grey marks annotation mode; applyActionBarColor sets blue back when editing ends.
        aBar.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	    doneButton.setOnClickListener(new SaveClickListener(this));
	}

	
	/* Callback from the done button:
	 * - save the picture if it has been modified
	 */
	final void onSave() {
			// An unmodified picture is not saved; the panel still closes.
			if (annotateView.isModified()) {
				NameValuePair newLine = annotateView.getPicture();
				// The saved picture keeps the name it was opened with.
				newLine.label = pictureName;
				AppController.getInstance().storePicture(newLine);
			}
		finishEditing();
	}
	
	private void onCancel() {finishEditing();}
	
	/* Return to viewing the form 
	 * set the content panel as the current page
	 * reset color */
	private void finishEditing() {
		MainActivity act = (MainActivity) getContext();
		ContentView cv = (ContentView) act.getContent();
    	act.setCurrentPage(cv);
    	// The form is shown again with its layout refreshed.
    	cv.refreshLayout();
    	applyActionBarColor();
	}


	/* No menu items for the picture */
	@Override
	public void prepareMenu(Menu menu) {
		menu.clear();
	}
	
	/* Receive Context (Options) menu choices - none for now */
	@Override
	public boolean onMenuItemSelected(int itemId) {
		return false;
	}
	

		
	/** Open the specified picture for annotation 
	 * @param pictureName
	 */
	public void open(String pictureName) {
		MainActivity act = (MainActivity) super.getContext();
		this.pictureName=pictureName;
		annotateView = new AnnotateView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A new AnnotateView is added on each open, with an empty set of strokes.
		super.addView(annotateView, params);
       	ActionBar aBar = act.getSupportActionBar();
       	aBar.setDisplayHomeAsUpEnabled(false);
        aBar.setTitle("");
       	aBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
       	String url = AppController.getSettings().buildUrl(pictureName);
	    // The view receives the bitmap through setImageBitmap, which sets the sizes used when
	    // measuring.
	    AppUtils.imageLoader.loadImage(url, null, annotateView,-1);
		setupActionBar();
        act.setCurrentPage(this);
	}
	
	/* leave without saving */
	@Override
	public boolean handleBack() {
		// Cancels without saving and reports the press handled.
		onCancel();
		return true;
	}
	
}
