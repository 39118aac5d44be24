package rennevan.android.ui.list;

import android.view.View;
import android.view.ViewGroup;

import rennevan.android.ui.util.AppUtils;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.FormField;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.ScreenConfig;

/**
 * Adapter that picks a row holder by item type. Rows of type 3 and 99 are disabled.
 */
public class ItemAdapter extends BaseItemAdapter {
    private ItemList model;
    private View.OnClickListener clickListener;
    private int screenWidth;

    public ItemAdapter(ItemList model) {
        this.model = model;
        // For viewType SCREEN_LIST an empty item is appended to the model, which changes the model passed
        // in; it happens again each time an adapter is built on the same model.
        if (this.model.viewType == ScreenConfig.SCREEN_LIST) {
            this.model.addItem(FormField.createEmpty());
        }
        // The screen width is cached in screenWidth and passed to IconRowHolder. It is read again
        // on every notifyDataSetChanged.
        screenWidth = AppUtils.getScreenWidth();//to avoid calling this every time in the getview
    }
    
    public String getFilterText() {
        return model.getCheckedValues();
    }

    public FormField getItemAt(int position) {
        return model.getItem(position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFilter(String key) {
    	model.filter(key);
    	notifyDataSetChanged();
    }
    
    public void updateItem(FormField item) {
    	model.checkExclusive(item);
        notifyDataSetChanged();
    }

    public void setData(ItemList model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Get the default item.
     */
    public FormField getSelectedItem() {
        return model.findDefaultItem();
    }

    @Override
    public int getCount() {
        return model.getCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FormField item = model.getItem(position);
        View row = null;
        switch (item.type) {
            case 0:
                row = ImageRowHolder.bindView(view, item, position,
                        clickListener);
                break;
            case 1:
            	row = ActionRowHolder2.bindView(view, item, position, clickListener);
                break;
            case 2:
            	row = DetailedRowHolder.bindView(view, item, position, clickListener);
                break;
            case 3:
            	// The third argument is always true on this branch, since it only runs when
            	// viewType is SCREEN_LEFTPANE.
            	if (model.viewType == ScreenConfig.SCREEN_LEFTPANE)
                    row = TitleRowHolder.getView(view, item, model.viewType == ScreenConfig.SCREEN_LEFTPANE);
                else 
                	row = SectionHeaderView.getView(parent.getContext(), view, item.value);
                break;
            case 4:
                // Tablet layout is used for headers only when viewType is not SCREEN_LEFTPANE.
                boolean tabletLayout = DeviceInfo.isTablet() && model.viewType != ScreenConfig.SCREEN_LEFTPANE;
                row = HeaderHolder.getView(view, item, tabletLayout);
                break;
            case 5:
            	row = IconRowHolder.getView(view, item, screenWidth);
            	break;
            case 6:
            	row = StatusRowHolder.bindView(view, item.value, item.rawValue);
            	break;
            case 7:
                row = ColorRowHolder.getView(view, item.value, item.rawValue);
                break;
            case 8:
            	row = ActionRowHolder.getView(view, item);
                break;
            case 9:
            	row = HeaderCardLayout.bindView(parent.getContext(), view, item);
                break;
            case 10:
                // Choice items with a key get a clickable row bound to a position; items without a
                // key get the plain layout.
                row = (item.key != null) ? ChoiceRowHolder.getView(view, item, position, clickListener) : ChoiceHolder.getView(view, item);
                break;
            case 11:
                row = TextRowHolder.getView(view, item);
                break;
            case 99:
                row = SpacerView.obtain(parent.getContext(), view);
                break;
        }
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        FormField item = model.getItem(position);
        return (item.type != 3) && item.type != 99;
    }

    @Override
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    	screenWidth = AppUtils.getScreenWidth();
    }
    
}
