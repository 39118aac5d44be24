/*
 * Short single-choice list that binds an ItemList through one reusable ItemAdapter and turns taps
 * into AppController calls. setData records whether taps should clear history, creates or
 * refreshes the adapter, then checks the model's selected index.
 */
package rennevan.android.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import rennevan.core.app2.AppController;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;

/**
 * Represent a short list of items
 */
public class ItemListView extends ListView implements 
        AdapterView.OnItemClickListener {

    private ItemAdapter adapter;
    /**
     * Starts true, so taps clear history until setData sees a "keephistory" target.
     */
    private boolean clearHistory = true;

    public ItemListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(0xFFEEEEEE);
        setCacheColorHint(0xFFEEEEEE);
        setDividerHeight(0);
        setOnItemClickListener(this);
    }

    public void setData(ItemList model) {
        String target = model.target;
        // A target of "keephistory" keeps the history, so a tap does not clear it.
        if ("keephistory".equals(target)) {
            clearHistory = false;
        } else {
            clearHistory = true;
        }

        // The adapter is created once. Later models are swapped in through its setData, so the
        // same adapter stays attached.
        if (adapter == null) {
            this.adapter = new ItemAdapter(model);
            setAdapter(adapter);
        } else {
            this.adapter.setData(model);
        }
        setItemChecked(model.selectedIndex, true);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        FormField item = adapter.getItemAt(position);
        // Without keephistory, history is cleared before the action runs. With it, type 4 items
        // still run their action and all other items reload by key.
        if (clearHistory) {
        	AppController.getInstance().clearHistory();
        	AppController.getInstance().handleAction(item, 0);
        } else {
            if (item.type == 4)
            	AppController.getInstance().handleAction(item, 0);
            else 
            	AppController.getInstance().reload(item.key);
        }
   }
}
