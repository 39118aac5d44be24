package rennevan.android.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.MapView;

import java.util.ArrayList;

import Evsavan.main.MainActivity;
import rennevan.android.attach.AttachMenu;
import rennevan.android.ui.adapter.ItemGrid;
import rennevan.android.ui.calendar.CalendarView;
import rennevan.android.ui.dialog.AutoFillDialog;
import rennevan.android.ui.dialog.DialogHelper;
import rennevan.android.ui.dialog.PickerCallback;
import rennevan.android.ui.fab.FloatingActionButton;
import rennevan.android.ui.fab.PageNavigator;
import rennevan.android.ui.form.FormView;
import rennevan.android.ui.list.ItemActionListener;
import rennevan.android.ui.list.ItemListView;
import rennevan.android.ui.list.ListController;
import rennevan.android.ui.list.TopStateListener;
import rennevan.android.ui.list.items.AppListView;
import rennevan.android.ui.map.MapController;
import rennevan.android.ui.notify.NotificationHelper;
import rennevan.android.ui.picker.ChoiceDialog;
import rennevan.android.ui.util.AlertHelper;
import rennevan.android.ui.util.AppUtils;
import rennevan.android.ui.util.LoadingView;
import rennevan.android.ui.util.OptionsView;
import rennevan.android.ui.view.HtmlWebView;
import rennevan.core.app2.AppController;
import rennevan.core.feature.DateUtil;
import rennevan.core.feature.DeviceInfo;
import rennevan.core.forms.ActionRecord;
import rennevan.core.forms.ChartConfig;
import rennevan.core.forms.FormField;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.MessageType;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.forms.Target;

/**
 * The content page: shows each screen the scripts produce in the view for its type, with the
 * side panel, the previous/next buttons and pull to refresh, and opens the field editors.
 * It is the PickerCallback of the editors it opens and the listener of popup lists.
 */
public class ContentView extends OptionsView implements HostCallbacks, TopStateListener,
		ItemActionListener, PickerCallback, SwipeRefreshLayout.OnRefreshListener {

	/** Pull to refresh is offered only when this is set. */
	public static boolean autoRefresh;

	public SwipeRefreshLayout swipeRefresh;

	private SearchMenuPresenter presenter;
	private AppListView drawerList;
	private FrameLayout pageFrame;
	private View pageView;
	private ItemListView leftPane;
	private ListController listController;
	private FormView formView;
	private ItemGrid itemGrid;
	private MapController mapController;
	private CalendarView calendarView;
	private HtmlWebView webView;
	private LoadingView loadingView;
	private PageNavigator pageNavigator;
	/** The first action of a paginated page, which the menu leaves out. */
	private FloatingActionButton actionButton;
	private AttachMenu picker;
	private AlertHelper alertHelper;

	private ScreenConfig pageData;
	/** The field whose editor is open; its value goes back to the page. */
	private FormField editedField;

	public ContentView(MainActivity context, AppListView drawerList, MapView mapView) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		this.drawerList = drawerList;

		leftPane = new ItemListView(context);
		leftPane.setVisibility(View.GONE);
		// The side panel starts hidden and only appears once layoutSidePanel finds it has data on
		// a tablet.
		addView(leftPane, new LinearLayout.LayoutParams(AppUtils.getSidePanelWidth(), LayoutParams.MATCH_PARENT));

		pageFrame = new FrameLayout(context);
		swipeRefresh = new SwipeRefreshLayout(context);
		swipeRefresh.addView(pageFrame);
		swipeRefresh.setOnRefreshListener(this);
		// Pull to refresh stays off until a refreshable page is shown; onTopChanged then also
		// requires the list to be scrolled to the top.
		swipeRefresh.setEnabled(false);
		// A width of 0 with weight 1 gives the page all the width the side panel leaves.
		addView(swipeRefresh, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		presenter = new SearchMenuPresenter(this, drawerList);
		listController = new ListController(context, this);
		formView = new FormView(context);
		itemGrid = new ItemGrid(context);
		mapController = new MapController(context, mapView);
		calendarView = new CalendarView(context);
		webView = new HtmlWebView(context);
		loadingView = new LoadingView(context);
		picker = new AttachMenu(context);
		alertHelper = new AlertHelper(context);

		pageNavigator = new PageNavigator(context, presenter);
		// The print and export buttons stay hidden until a screen says it is printable or
		// exportable.
		pageNavigator.setButtonsVisible(false, false);
		int margin = AppUtils.dpToPx(16);
		FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		navParams.setMargins(margin, margin, margin, margin);
		pageFrame.addView(pageNavigator, navParams);

		loadingView.setLoading(true);
		// The loading view fills the page until the first screen arrives.
		setPage(loadingView);
	}

	/** Puts the view under the previous/next buttons in place of the shown one. */
	private void setPage(View view) {
		// Showing the same view again leaves it in place. This is why the map branch of showScreen
		// can call this twice.
		if (pageView != view) {
			if (pageView != null)
				pageFrame.removeView(pageView);
			// Index 0 keeps the page under the previous/next buttons and the action button, which
			// are added later.
			pageFrame.addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			pageView = view;
		}
	}

	/** Rows by chartType: a pie of their first values (0), bars (1) or lines (2) per value column, scaled to the largest value. */
	private static String chartHtml(ChartConfig chart) {
		// Every row must have at least five cells here, the label and four values, however many
		// value columns are drawn.
		float max = 0;
		for (Object row : chart.labels)
			for (int i = 1; i < 5; i++)
				max = Math.max(max, DateUtil.parseNumber(((String[]) row)[i]));
		StringBuilder html = new StringBuilder("<html><body>");
		if (chart.title != null)
			html.append("<div style='color:gray;padding:10px'>").append(TextUtils.htmlEncode(chart.title)).append("</div>");
		// The pie scales by the total of first values, not by this maximum.
		if (chart.chartType == 0)
			return pieHtml(chart, html);
		if (chart.chartType == 2)
			return lineHtml(chart, html, max);
		html.append("<table width=100%>");
		for (Object row : chart.labels) {
			String[] cells = (String[]) row;
			html.append("<tr><td>").append(TextUtils.htmlEncode(cells[0])).append("</td><td width=70%>");
			// At most four value columns are drawn, and never more than the row has colours for.
			for (int i = 0; i < chart.values.size() && i < 4; i++) {
				float value = DateUtil.parseNumber(cells[i + 1]);
				html.append("<div style='height:12px;margin:2px;background:").append(color(chart, i))
						.append(";width:").append(max > 0 ? (int) (value * 100 / max) : 0).append("%'></div>");
			}
			html.append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** The colour of value column i, blue when it has none. */
	private static String color(ChartConfig chart, int i) {
		// Each values entry is a String array whose second cell is the colour.
		String color = i < chart.values.size() ? ((String[]) chart.values.get(i))[1] : null;
		return color == null || color.length() == 0 ? "#3F8FD2" : color;
	}

	/**
	 * One slice a row of its first value, in the first column's colour, fainter slice by slice: each slice is a dash
	 * of a circle whose circumference is 100, so its length is its percentage; the label sits in the slice.
	 */
	private static String pieHtml(ChartConfig chart, StringBuilder html) {
		int n = chart.labels.size();
		float total = 0, offset = 0;
		for (Object row : chart.labels)
			total += DateUtil.parseNumber(((String[]) row)[1]);
		// The radius 15.9155 gives a circumference of 100, and a stroke twice the radius fills the
		// whole disc, so a dash of share units is share percent of the pie.
		html.append("<svg width=100% viewBox='0 0 100 100'>");
		for (int i = 0; i < n; i++) {
			String[] cells = (String[]) chart.labels.get(i);
			// When the total is zero or less, every slice is 0, so an all-zero chart draws nothing
			// but its labels.
			float share = total > 0 ? DateUtil.parseNumber(cells[1]) * 100 / total : 0;
			// This is the angle of the slice's middle in radians, where 100 units make 2π. A first
			// slice of 40 sits at 20, which is 0.4π.
			double middle = (share / 2 - offset) * Math.PI / 50;
			// Opacity falls from 1 for the first row to 1/n for the last. With four rows the
			// values are 1, 0.75, 0.5 and 0.25.
			html.append("<circle cx='50' cy='50' r='15.9155' fill='none' stroke-width='31.831' stroke='").append(color(chart, 0))
					.append("' stroke-opacity='").append((float) (n - i) / n).append("' stroke-dasharray='").append(share)
					.append(" 100' stroke-dashoffset='").append(offset).append("'/><text x='")
					.append(Math.round(50 + 16 * Math.cos(middle))).append("' y='").append(Math.round(50 + 16 * Math.sin(middle)))
					.append("' font-size='5' text-anchor='middle'>").append(TextUtils.htmlEncode(cells[0])).append("</text>");
			// The offset becomes more negative so that each slice starts where the previous one
			// ended.
			offset -= share;
		}
		return html.append("</svg></body></html>").toString();
	}

	/** A line per value column across the rows, scaled to the largest value, with the row labels below. */
	private static String lineHtml(ChartConfig chart, StringBuilder html, float max) {
		int n = chart.labels.size();
		html.append("<svg width=100% viewBox='0 0 100 65'>");
		for (int i = 0; i < chart.values.size() && i < 4; i++) {
			html.append("<polyline fill='none' stroke='").append(color(chart, i)).append("' points='");
			for (int r = 0; r < n; r++) {
				float value = DateUtil.parseNumber(((String[]) chart.labels.get(r))[i + 1]);
				// Each row takes the middle of an equal band: with four rows, x is 12.5, 37.5,
				// 62.5 and 87.5. A value of 0 sits at y 55 and the maximum at y 5.
				html.append((r + 0.5f) * 100 / n).append(',').append(55 - (max > 0 ? value * 50 / max : 0)).append(' ');
			}
			html.append("'/>");
		}
		// The labels sit at y 62, below the lowest point of the lines and inside the 65 high view
		// box.
		for (int r = 0; r < n; r++)
			html.append("<text x='").append((r + 0.5f) * 100 / n).append("' y='62' font-size='4' text-anchor='middle'>")
					.append(TextUtils.htmlEncode(((String[]) chart.labels.get(r))[0])).append("</text>");
		return html.append("</svg></body></html>").toString();
	}

	public AttachMenu getPicker() {
		return picker;
	}

	public int getScrollOffset() {
		// Forms report a scroll offset and grids their first visible item. Every other page
		// answers with the list controller's first visible position.
		if (pageView == formView)
			return formView.getScrollOffset();
		if (pageView == itemGrid)
			return itemGrid.getFirstVisiblePosition();
		return listController.getFirstVisiblePosition();
	}

	public void filter(String text) {
		listController.filter(text);
	}

	/** Opens the menu's search field; false when the page has none. */
	public boolean showSearchBar(boolean show) {
		// Closing never goes through the presenter. It only collapses the search item when the
		// menu made one.
		if (show)
			return presenter.openSearch(true);
		if (presenter.searchMenuItem != null)
			presenter.searchMenuItem.collapseActionView();
		return false;
	}

	/** The side panel shows on tablets once it has items; its width follows the orientation. */
	private void layoutSidePanel() {
		// The flag lives in AppUtils and is worked out again whenever the panel gets data or the
		// layout is refreshed.
		AppUtils.hasSidePanel = leftPane.getAdapter() != null && DeviceInfo.isTablet();
		leftPane.setVisibility(AppUtils.hasSidePanel ? View.VISIBLE : View.GONE);
		leftPane.getLayoutParams().width = AppUtils.getSidePanelWidth();
		leftPane.requestLayout();
	}

	/** Lays the page out again, after a turn of the device or when it is shown again. */
	public void refreshLayout() {
		layoutSidePanel();
		// Map, calendar, web and loading pages also refresh the list controller.
		if (pageView == formView)
			formView.refresh();
		else
			listController.refresh();
		// rebuilds the action bar an editor page has changed
		if (pageData != null)
			presenter.bindPage(pageData);
	}

	public void onBarcodeScanned(String code) {
		AutoFillDialog.onBarcodeScanned(code);
	}

	public void onCaptureCanceled() {
		// A null code tells the scanning editor that the scan was cancelled.
		AutoFillDialog.onBarcodeScanned(null);
	}

	// ---- HostCallbacks

	@Override
	public void launchIntent(Intent intent) {
		getContext().startActivity(intent);
	}

	/** Opens the attachment menu (title, subtitle, default source). */
	@Override
	public void showDialog(String title, String subtitle, String defaultSource) {
		picker.open(title, subtitle, defaultSource);
	}

	@Override
	public void showStatus(String text, MessageType type) {
		alertHelper.show(text, type);
	}

	/** The apps in the drawer. */
	@Override
	public void showList(ArrayList rows) {
		drawerList.setModel(rows);
	}

	/** A date (20, 21) or time (22) tapped in a row. */
	@Override
	public void onItemSelected(FormField field, int inputType) {
		// The field is remembered first, so that onValueSet knows where the chosen value goes.
		editedField = field;
		DialogHelper.showDateDialog(getContext(), DateUtil.parseDate(field.rawValue), inputType, field.getDisplayText(), this);
	}

	@Override
	public void showScreen(ScreenConfig sc, ItemList rows, Target target, ChartConfig chart) {
		// Popup and side panel lists leave the shown page, its config and its action bar
		// untouched.
		if (rows != null && rows.viewType == ScreenConfig.SCREEN_POPUP) {
			ChoiceDialog popup = new ChoiceDialog(getContext(), this);
			popup.setItems(rows, sc.title);
			popup.show();
			return;
		}
		if (rows != null && rows.viewType == ScreenConfig.SCREEN_LEFTPANE) {
			leftPane.setData(rows);
			layoutSidePanel();
			return;
		}

		pageData = sc;
		presenter.bindPage(sc);
		View view;
		// Type 0 loads content from a path with the query. Any other type opens the query as a
		// URL.
		if (target != null) {
			if (target.type == 0)
				webView.loadContent(target.path, target.query);
			else
				webView.setUrl(target.query);
			view = webView;
		} else if (chart != null) {
			// loadContent would pass the bars through Html, which keeps only their text
			webView.loadDataWithBaseURL("fake://base", chartHtml(chart), "text/html", "UTF-8", null);
			view = webView;
		} else if (rows.getCount() == 0 && rows.viewType != ScreenConfig.SCREEN_MAP
				&& rows.viewType != ScreenConfig.SCREEN_CALENDAR) {
			loadingView.setText(rows.title);
			view = loadingView;
		} else if (rows.viewType == ScreenConfig.SCREEN_FORM) {
			formView.setModel(rows);
			view = formView;
		} else if (rows.viewType == ScreenConfig.SCREEN_GRID) {
			itemGrid.setModel(rows);
			view = itemGrid;
		} else if (rows.viewType == ScreenConfig.SCREEN_MAP && mapController.getView() != null) {
			view = mapController.getView();
			// The map is attached before its items are placed, and they are placed using the
			// frame's current size.
			setPage(view);
			mapController.showItems(rows, pageFrame.getWidth(), pageFrame.getHeight());
		} else if (rows.viewType == ScreenConfig.SCREEN_CALENDAR) {
			calendarView.setEvents(rows);
			view = calendarView.getRootView();
		} else {
			listController.setData(rows);
			view = listController.getView();
		}
		setPage(view);
		pageNavigator.setButtonsVisible(sc.printable, sc.exportable);
		showActionButton(sc);
		swipeRefresh.setEnabled(autoRefresh && sc.refreshable);
	}

	/** A paginated page shows its first action as a floating button at the bottom left. */
	private void showActionButton(ScreenConfig sc) {
		// Any earlier button is always removed, so only a paginated page has one.
		if (actionButton != null)
			pageFrame.removeView(actionButton);
		actionButton = null;
		if (sc.paginated) {
			// A paginated page must have at least one action, or this throws.
			final ActionRecord action = (ActionRecord) sc.actions.get(0);
			actionButton = new FloatingActionButton(getContext(), action.action);
			actionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.runAction(action, 0);
				}
			});
			int margin = AppUtils.dpToPx(16);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
			params.setMargins(margin, margin, margin, margin);
			pageFrame.addView(actionButton, params);
		}
	}

	/** 0 asks for the passcode, 1 sets a new one. */
	@Override
	public void showTab(int tabIndex) {
		new PasscodeView(getContext(), tabIndex);
	}

	/** Due items found while the app is open are posted as notifications. */
	@Override
	public void showItems(ArrayList rows) {
		new NotificationHelper(getContext()).showNotifications(rows);
	}

	@Override
	public void showItem(FormField field) {
		editedField = field;
		DialogHelper.showActionDialog(getContext(), field, this);
	}

	@Override
	public void setBusy(boolean busy) {
		swipeRefresh.setRefreshing(busy);
	}

	// ---- TopStateListener, pull to refresh

	@Override
	public void onTopChanged(boolean atTop) {
		swipeRefresh.setEnabled(autoRefresh && pageData != null && pageData.refreshable && atTop);
	}

	@Override
	public void onRefresh() {
		// A pull asks the controller to run again. The spinner stops through setBusy.
		AppController.getInstance().runWhenReady(true, null);
	}

	// ---- ItemActionListener: popup lists

	@Override
	public void onItemSelected(FormField item) {
		// The current scroll offset goes along with the chosen item's action.
		AppController.getInstance().handleAction(item, getScrollOffset());
	}

	@Override
	public void onClear() { }

	// ---- PickerCallback: field editors

	/** Back to this page, which shows the edited field again. */
	public void restorePage() {
		// The edited field is cleared here, so the editor callbacks must read it before calling
		// this.
		editedField = null;
		((MainActivity) getContext()).setCurrentPage(this);
		refreshLayout();
	}

	/** The value goes into the field, then the field's action runs with it as this.value. */
	@Override
	public void onValueSet(String value) {
		// An editor must have been opened through onItemSelected or showItem, or the field is null
		// and this throws. The order is: the value is applied, the page comes back, then the
		// action runs.
		FormField field = editedField;
		field.applyValue(value);
		restorePage();
		AppController.getInstance().dispatchAction(field);
	}

	/** A new entry typed in a choice list runs the field's onnew action with it. */
	@Override
	public void onItemSet(String valueAndText) {
		FormField field = editedField;
		restorePage();
		// The new entry runs as a button carrying the field's label and value, the typed text and
		// the field's onnew action.
		AppController.getInstance().dispatchAction(FormField.createButton(field.label, field.value, valueAndText, field.getOnNew()));
	}

	@Override
	public void onCancelled() {
		restorePage();
	}

	// ---- OptionsView: the page's menu

	@Override
	public void prepareMenu(Menu menu) {
		presenter.prepareMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int itemId) {
		return presenter.onItemSelected(itemId);
	}

	/** Back: the previous page of the history comes back; false when there is none. */
	@Override
	public boolean handleBack() {
		// False lets the activity handle back itself when there is no history.
		return AppController.getInstance().goBackIfPossible();
	}
}
