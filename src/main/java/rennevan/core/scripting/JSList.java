package rennevan.core.scripting;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import rennevan.core.app2.UiBridge;
import rennevan.core.database.Database;
import rennevan.core.forms.ItemList;
import rennevan.core.json.JsonConverter;

/**
 * Builds the ItemList model for a list screen from script calls. Items are appended from JSON or
 * from database queries, and display options are stored in model fields. show() sets the view type
 * and then notifies the script host. The model keeps accumulating across calls until resetModel
 * replaces it; getValue and setValue pass straight through to the UiBridge store.
 */
class JSList {
	private ScriptHost host;
	/**
	 * Public, so code outside this class can read or replace the list being built.
	 */
	public ItemList model;
	private Database dataSource;
	private UiBridge valueStore;

	public JSList(ScriptHost host, Database database, UiBridge store) {
		this.host = host;
		dataSource = database;
		valueStore = store;
		// Starts with an empty model, so model is never null after construction.
		resetModel();		
	}

	@JavascriptInterface
	public void addItems(String json) {
		// Appends to the existing items rather than replacing them.
		ArrayList items = JsonConverter.listItemsFromJson(json);
		model.addItems(items);
	}

	@JavascriptInterface
	public void bindItemSubtitles(String table, String column, String subtitleCount, String summaryField, String where) {
		bindItemSubtitles(table, column, subtitleCount, summaryField, where, null);
	}
		
	@JavascriptInterface
	public void bindItemSubtitles(String table, String column, String subtitleCount, String summaryField, String where, String whereParam) {
		// Optional arguments are normalized to null, but table, column and where are passed as
		// given.
		String countField = ScriptHost.isNullOrUndefined(subtitleCount) ? null : subtitleCount;
		String summaryText = ScriptHost.isNullOrUndefined(summaryField) ? null : summaryField;
		String wherePlus = ScriptHost.isNullOrUndefined(whereParam) ? null : whereParam;
		ArrayList items = dataSource.selectBind(table, column, countField, summaryText, where, wherePlus);
		model.addItems(items);
	}

	@JavascriptInterface
	public void bindItems (String table, String captionColumn, String groupColumn, String orderField) {
		bindItems(table, captionColumn, groupColumn, orderField, null);
	}
	
	@JavascriptInterface
	public void bindItems (String table, String captionColumn, String groupColumn, String orderField, String where) {
		String groupText = ScriptHost.isNullOrUndefined(groupColumn) ? null : groupColumn;
		String wherePlus = ScriptHost.isNullOrUndefined(where) ? null : where;
		// The elapsed time and the item count are logged for each bind.
		long before = System.currentTimeMillis();
		ArrayList items = dataSource.selectItems(table, captionColumn, groupText, orderField, wherePlus);
		model.addItems(items);
		long ticks = System.currentTimeMillis() - before;
		Log.d("List.bindItems", ticks + "ms; " + items.size() + " items");
	}
	
	@JavascriptInterface
	public void bindNearbyItems(String table, String captionColumn, String valueColumn, String latitude, String longitude) {
		ArrayList items = dataSource.selectNearby(table, captionColumn, valueColumn, latitude, longitude);
		model.addItems(items);
	}

	@JavascriptInterface
	public String getValue(String key) {
		return valueStore.queryData(key);
	}

	/**
	 * Discards all items and display settings collected so far.
	 */
	public void resetModel() {
		model = new ItemList();
	}

	@JavascriptInterface
	public void setCallback(String callback) {
		// The callback is stored in the model's caption field.
		model.caption = callback;
	}

	@JavascriptInterface
	public void setEmpty(String message) {
		// The empty-list message is stored in title, and the style (below) in target.
		model.title = message;
	}

	@JavascriptInterface
	public void setStyle(String viewType) {
		model.target = viewType;		
	}

	@JavascriptInterface
	public void setValue(String key, String value) {
		// The caption is passed as null.
		valueStore.forwardToData(key, value, null);
	}

	@JavascriptInterface
	public void setValue(String key, String value, String caption) {
		valueStore.forwardToData(key, value, caption);
	}

	@JavascriptInterface
	public void show() {
		show(null);
	}

	@JavascriptInterface
	public void show(String viewType) {
		// The view type is set before the host is notified, and show() passes null.
		model.setViewType(viewType);
		host.notifyToolbarResult();
	}
}
