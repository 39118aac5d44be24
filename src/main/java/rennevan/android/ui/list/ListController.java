/*
 * Owns a ListView that shows an ItemList through a new ItemAdapter on each setData call, and
 * routes taps, icon clicks and long presses to AppController. The controller is also the adapter's
 * click listener: row views carry their position in their tag, and onClick reads it back. A
 * ScrollListener updates atTop and tells the TopStateListener when the list reaches or leaves the
 * top.
 */
package rennevan.android.ui.list;

import Evsavan.sony.R;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import rennevan.core.app2.AppController;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;
import rennevan.core.icons.IconRegistry;

/**
 * Represent a list of items
 */
public class ListController implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    public static int backgroundColor = 0xffEFEFEF;
	/**
	 * dividerColor is used for the divider drawable in the constructor.
	 */
	public static int dividerColor = 0xffE1E1E1;
    /**
     * Package-private so the dialog listeners can reach the context.
     */
    Context context;
    TopStateListener scrollListener;
    /**
     * Written both by setData and by ScrollListener, which compares against it so that only
     * changes are reported.
     */
    boolean atTop = true;

    public ListController(Context context, TopStateListener scrollListener) {
        this.context = context;
        listView = new ListView(context);
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(Color.WHITE);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(0);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        
        // The selector drawable is set only on API 13 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
        	listView.setSelector(IconRegistry.getDrawable(IconRegistry.dateTimeBackgroundDrawable));
        }
        
        this.scrollListener = scrollListener;
        
        listView.setOnScrollListener(new ScrollListener(this));
    }

    private ItemAdapter getAdapter() {
        return (ItemAdapter) listView.getAdapter();
    }

    public View getView() {
        return listView;
    }

    public void filter(String text) {
    	ItemAdapter adapter = getAdapter();
    	if(adapter != null)
    		adapter.setFilter(text);
    }

    public void setData(ItemList model) {
    	// Divider height is set here and again in each branch below; chat targets end at 0.
    	listView.setDividerHeight(1);
        ItemAdapter adapter = new ItemAdapter(model);
        adapter.setClickListener(this);
        
        listView.clearTextFilter();
        listView.setAdapter(adapter);
        
        // A "chat" target scrolls to the last row and leaves atTop at its previous value. Other
        // targets restore model.scrollPosition and set atTop from whether that position is 0.
        if("chat".equals(model.target)){
        	listView.setSelection(model.getCount() - 1);
        	listView.setDividerHeight(0);
        }else{
        	listView.setSelection(model.scrollPosition);//restore last position
        	listView.setDividerHeight(1);
        	atTop = model.scrollPosition == 0;
        }
        
        listView.clearFocus();
        
        // If the model has a default item, its action runs at once with position 0.
        FormField item = adapter.getSelectedItem();
        if (item != null) {
        	AppController.getInstance().handleAction(item, 0);
        }
    }

    public boolean isEmpty() {
    	ItemAdapter adapter = getAdapter();
        // The list counts as empty when there is no adapter, the list is not visible, or there is
        // no default item. A list with rows but no default item still counts as empty.
        return adapter == null || listView.getVisibility() != View.VISIBLE
                || adapter.getSelectedItem() == null;
    }

    /**
     * Notify the data changed.
     */
    public void refresh() {
        ItemAdapter adapter = getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void release() {
    }

    public int getFirstVisiblePosition(){
    	return listView.getFirstVisiblePosition();
    }
    
    @Override
    public void onClick(View v) {
        // The tag must be the Integer position set when the row was bound. That index selects the
        // item, while the first visible position is what goes to AppController.
        Integer index = (Integer) v.getTag();
        int position = listView.getFirstVisiblePosition();
        ItemAdapter adapter = getAdapter();
        FormField item = adapter.getItemAt(index);

        // Image views are icon clicks, and a "delete" icon asks for confirmation first. Text views
        // of inputType 35 take their hint as the new value.
        if (v instanceof ImageView) {
            if ("delete".equals(item.getIcon())) {
                //Confirm and delete the item.
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("Confirm");
                alert.setMessage("Delete " + item.value + "?");
                alert.setPositiveButton(android.R.string.ok, new DeleteClickListener(this, item, position));
                alert.setNegativeButton(android.R.string.cancel, null);
                alert.create();
                alert.show();

            } else {
            	AppController.getInstance().handleOnIcon(item, position);
            }
        } else if (v instanceof TextView && item.inputType == 35) {
            // The hint text is applied to the item as its key, and the list is redrawn before the
            // action runs.
            String key = ((TextView)v).getHint().toString();
            item.applyValue(key);
            adapter.notifyDataSetChanged();
            listView.requestFocus();
            AppController.getInstance().handleAction(item, position);
        } else {
        	AppController.getInstance().handleAction(item, position);
        }
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        //Get a reference to the clicked model item
        ItemAdapter adapter = getAdapter();
        FormField item = adapter.getItemAt(position);
        int firstvisibleposition = getFirstVisiblePosition();
        // inputType 12 items toggle and redraw before the action, so the action sees the new
        // state.
        if (item.inputType == 12) {
            item.toggle();
            adapter.notifyDataSetChanged();
            listView.requestFocus();
        }
        AppController.getInstance().handleAction(item, firstvisibleposition);
        
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view , int position, long id) {
        FormField item = getAdapter().getItemAt(position);
        int firstvisibleposition = getFirstVisiblePosition();
        // AppController gets the first chance. Only if it declines do type 1 rows offer a copy
        // dialog. Returning true consumes the long press, so no click follows.
        if (AppController.getInstance().tryOpenAction(item, firstvisibleposition)) {
            return true;
        } else if (item.type == 1) {
            //show a dialog to copy the item value
            String value = item.getDisplayValue();
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(value);
            alert.setPositiveButton(IconRegistry.getString(R.string.CopyToClipboard), 
                    new CopyClickListener(this, value));
            alert.create().show();
            return true;
        }
        return false;
    }
}
