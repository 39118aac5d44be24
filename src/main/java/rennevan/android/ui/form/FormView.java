package rennevan.android.ui.form;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import rennevan.android.ui.list.ItemAdapter;
import rennevan.android.ui.list.ListController;
import rennevan.android.ui.util.AppUtils;
import rennevan.core.app2.AppController;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

/*
 * This top-level panel contains a vertical scroll view
 * which in turn holds Rows, one for each form item.
 * Unlike ListView, all rows are always created.
 */
public class FormView extends ScrollView implements View.OnClickListener {
	
    /**
     * Built from the model on each setModel; refresh rebuilds only once it exists.
     */
    private ItemAdapter adapter;
    private Context context;
    LinearLayout container;
    /**
     * Static, so one editor is active across all form views; cleared after commit so a text is not
     * committed twice.
     */
    public static EditBox activeEditor;
    /**
     * True once FocusTask has opened the keyboard, so hideInput only closes a keyboard it knows is
     * shown.
     */
    boolean keyboardShown;

	public FormView(Context context) {
		super(context);
		this.context=context;
		this.setBackgroundColor(Color.WHITE);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		this.addView(container);
	}

	/* we manage keyboards for text items here in the container */
	private boolean isTextType(short code) {
		// Input types 1 to 4 get an EditBox row managed here; any other code is drawn by the
		// adapter.
		return code==1 ||  
				code==2 || 
				code==3 ||
				code==4;
	}
	
	private View createDivider(){
    	LinearLayout divider = new LinearLayout(context);
    	divider.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
    	divider.setBackgroundColor(ListController.dividerColor);
	    return divider;	    
	}
	
	/* recreate all rows from the adapter */
	private void rebuildViews() {
		// Every row is recreated, so pending text must be committed before calling this.
		container.removeAllViews();
		View firstEdit=null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
		    FormField item=adapter.getItemAt(i);
		    View view;
		    if (isTextType(item.inputType)) {
			    view = new EditBox(context,item);
			    // Only the first text row gets focus later.
			    if (firstEdit==null) firstEdit=view;
		    } 
			else 
			    view = adapter.getView(i, null, container);
		    if (view!=null) {
		    	container.addView(view);
		    	// No divider after the last row.
		    	if (i!=(count-1))
		    		container.addView(createDivider());
			    view.setOnClickListener(this);
		        // The tag carries the item to onClick, which casts it back to FormField.
		        view.setTag(item);
		    } 
		}
		if  (firstEdit!=null) {
			// focus the first text field and show the keyboard after a short delay
		    firstEdit.postDelayed(new FocusTask(this,firstEdit), 100);
		}
	}

	
	/* save the active editor, if any, and hide the keyboard */
	public void hideInput() {
		if (activeEditor!=null) {
			// Commit before clearing, or the typed text is lost with the rebuilt rows.
			activeEditor.commitText();
			activeEditor=null;
		}
		if (keyboardShown) {
	    	AppUtils.toggleSoftInput(getContext(), false, container);
	    	keyboardShown=false;
		}
	}

	/**
	 * Set adapter as the item model and rebuild
	 * @param model
	 */
	public void setModel(ItemList model) {
		adapter = new ItemAdapter(model);
		rebuildViews();
	}
	
	/**
	 * Save the active editor, if any, and rebuild the rows
	 */
	public void refresh() {
		if (activeEditor!=null) {
			activeEditor.commitText();
			activeEditor=null;
		}
		if (adapter!=null) rebuildViews();
	}
	
	public int getScrollOffset() {
		return 0; //not implemented yet
	}

	public View getView() {return this;}

	
/* Row Listener */
    @Override
    public void onClick(View v) {
    	// Every clicked row was tagged with its item in rebuildViews.
    	FormField item = (FormField) v.getTag();
    	// if clicking in another editbox, the active editor saves its data first
    	if (activeEditor!=null) activeEditor.commitText();
    	v.requestFocus();    	
		// Item type 4 closes the keyboard when clicked.
		if (item.type==4) {
	    	AppUtils.toggleSoftInput(getContext(), false, container);
			keyboardShown=false;
		}
		// Rows without a key run no action.
		if (item.key!=null && item.key.length()>0)
    		if (isTextType(item.inputType))
    			AppController.getInstance().dispatchAction(item);
    		else
    			AppController.getInstance().handleAction(item, 0);
    }

}
