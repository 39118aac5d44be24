/*
 * Routes every navigation request of the app shell into page loads, keeps the back history, and
 * reacts to lifecycle and account events. A request becomes a Page and goes through loadPage. A
 * page in the module already open goes straight to the script host, and any other goes to the app
 * manager. Through onAppReady, as that manager's listener, this controller records the new module
 * before its script loads the page. The script host reports back through invoke, which pushes the
 * page on the NavigationStack, sets the screen flags and has the UI bridge draw it.
 */
package rennevan.core.app2;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import Evsavan.main.MainActivity;
import Evsavan.main.EvsavanApp;
import rennevan.android.ui.notify.NotificationScheduler;
import rennevan.android.ui.widget.TaskWidgetLoader;
import rennevan.core.app.AppConfig;
import rennevan.core.app.AppManager;
import rennevan.core.app.AppReadyListener;
import rennevan.core.contact.ContactsTransfer;
import rennevan.core.database.Database;
import rennevan.core.feature.DueUtil;
import rennevan.core.forms.ActionRecord;
import rennevan.core.forms.ChartConfig;
import rennevan.core.forms.FormField;
import rennevan.core.forms.HostCallbacks;
import rennevan.core.forms.ItemList;
import rennevan.core.forms.NameValuePair;
import rennevan.core.forms.ScreenConfig;
import rennevan.core.forms.Target;
import rennevan.core.json.JsStringUtil;
import rennevan.core.outbox.DoneCallback;
import rennevan.core.scripting.ScriptHost;
import rennevan.core.scripting.ScriptInvoker;
import rennevan.core.util.CurrencyFormat;
import rennevan.core.util.DateFormatter;

public class AppController implements AppReadyListener, ScriptInvoker {

    /**
     * Public mutable defaults. HOME_PAGE is the module started when logged out, and SEARCH_APP is
     * the module whose search page openSearch opens. DEBUG_MODE keeps a Home page under the
     * history and turns off the remembered start app.
     */
    public static String HOME_PAGE = "Home";
    public static String DEFAULT_APP = "Contacts";
    public static String SEARCH_APP = "Contacts";
    public static boolean DEBUG_MODE = false;

    private UiBridge uiBridge;
    private AppConfig currentApp;
    private Database dataStore;
    private AppManager appManager;
    private MotionEngine motionEngine;
    private NotificationScheduler notificationScheduler;
    private NavigationStack navigationStack;
    private TaskWidgetLoader taskWidgetLoader;
    private LocationEngine locationEngine;
    ScriptHost scriptEngine;
    private NfcTagWriter nfcWriter;
    private ContactsTransfer contactsTransfer;
    private Settings settings;
    private AuthManager session;
    public String scriptName = null;
    public String scriptArg = null;
    /**
     * True only between onStart and onPause; isCurrentPage answers false outside that window.
     */
    private boolean running = false;

    /**
     * Builds the collaborators in dependency order: the database needs the app manager, which gets
     * the database afterwards through setDbHelper because each refers to the other. A non-null
     * JSON restores the saved history, and null starts an empty stack. Both the app manager and
     * the script host report back to this controller.
     */
    public AppController(Context context, String json) {
        this.uiBridge = new UiBridge();
        this.navigationStack = new NavigationStack(json);
        this.appManager = new AppManager(uiBridge);
        this.dataStore = new Database(context, uiBridge, appManager);
        this.notificationScheduler = new NotificationScheduler(context, dataStore);
        this.taskWidgetLoader = new TaskWidgetLoader(context, dataStore);
        this.appManager.setDbHelper(dataStore);
        this.settings = new Settings(dataStore);
        this.session = new AuthManager(uiBridge, settings);
        this.contactsTransfer = new ContactsTransfer(context, dataStore, uiBridge);
        this.locationEngine = LocationEngine.create(context);
        this.motionEngine = new MotionEngine(context);
        this.nfcWriter = new NfcTagWriter(context);
        this.appManager.setListener(this);
        this.scriptEngine = new ScriptHost(context, dataStore, uiBridge, contactsTransfer);
        this.scriptEngine.setListener(this);
    }

    /**
     * Returns the instance held in the application object's coreApp field; every static getter
     * below goes through it.
     */
    public static AppController getInstance() {
        return EvsavanApp.getInstance().coreApp;
    }

    /**
     * Compares the page's module with the open app, ignoring case. The same module means the
     * script host runs the page in place; otherwise the app manager opens the module, which is
     * always the case when no app is open yet. Neither branch touches the stack; the push happens
     * later in invoke.
     */
    private void loadPage(Page page) {
        if (this.currentApp != null && page.module.equalsIgnoreCase(this.currentApp.appId)) {
            scriptEngine.invokeScript(page);
        } else {
            appManager.openApp(page);
        }
    }

    public static Settings getSettings() {
        return getInstance().settings;
    }

    /**
     * Turns a tapped field into a page expression. The key is the expression, and the literal
     * texts this.id and this.value are replaced, in that order, by the quoted label and the quoted
     * raw value. The field's value travels as the page argument, and a null or empty key does
     * nothing.
     */
    private void openLink(FormField item) {
        if (item.key == null || item.key.length() == 0)
            return;
        String pageName = item.key;
        String label = item.label;
        if (label != null) {
            pageName = pageName.replace("this.id", JsStringUtil.quote(label));
        }
        String selectedValue = item.rawValue;
        String pageName2 = pageName;
        if (selectedValue != null) {
            pageName2 = pageName.replace("this.value", JsStringUtil.quote(selectedValue));
        }
        loadPage(new Page(this.currentApp, pageName2, item.value));
    }

    public static NotificationScheduler getNotificationScheduler() {
        return getInstance().notificationScheduler;
    }

    public static NfcTagWriter getNfcWriter() {
        return getInstance().nfcWriter;
    }

    public static UiBridge getUiBridge() {
        return getInstance().uiBridge;
    }

    public static MotionEngine getMotionEngine() {
        return getInstance().motionEngine;
    }

    public static LocationEngine getLocationEngine() {
        return getInstance().locationEngine;
    }

    public ArrayList getLibraries() {
        return appManager.loadLibraries(dataStore.getDatabase());
    }

    /**
     * Records the tapped list position on the top page and is ignored when the history is empty.
     */
    public void setPosition(int value) {
        navigationStack.setTop(value);
    }

    public void setActivity(MainActivity activity) {
        uiBridge.setActivity(activity);
    }

    public void importStream(InputStream inputStream) {
        contactsTransfer.importVCard(inputStream);
    }

    /**
     * Starts a fresh history for a module, and logged-out callers get the main page instead. For
     * module Tasks and path Tasks.edit(3) the stack is cleared, Tasks main() is pushed so that
     * back returns to the module start, and then edit loads. A null path or main() itself loads
     * only main(). In debug mode a Home main() sits at the bottom unless the module is Home.
     */
    public void openPage(String module, String path) {
        if (!session.isLoggedIn()) {
            showMainPage();
            return;
        }
        navigationStack.clear();
        if (DEBUG_MODE && !module.equals("Home")) {
            Page home = new Page("Home", "main()");
            navigationStack.push(home);
        }
        String pageName = path;
        if (pageName == null) {
            pageName = "main()";
        } else if (!pageName.equals("main()")) {
            Page main = new Page(module, "main()");
            navigationStack.push(main);
        }
        Page page = new Page(module, pageName);
        loadPage(page);
    }

    public void createAccount(String email, String password, String company) {
        session.createAccount(email, password, company);
    }

    /**
     * Works only in a logged-in session; the script runs from the data store's callback, with
     * ready passed on as the observer flag.
     */
    public void runScript(String script, boolean ready) {
        if (isLoggedIn()) {
            runWhenReady(ready, new RunScriptTask(this, script));
        }
    }

    /**
     * Non-Home modules are remembered under the startapp setting. currentApp must be set before
     * the script loads so that later loadPage calls for the same module skip the manager, and the
     * table prefix scopes data access to the module id. The script host's ready flag is true
     * exactly when the config has a debug value.
     */
    @Override
    public void onAppReady(AppConfig config, Page page) {
        if (!"Home".equalsIgnoreCase(config.appId))
            getSettings().put("startapp", config.appId);
        this.currentApp = config;
        dataStore.setTablePrefix(config.appId);
        scriptEngine.setReady(config.debug != null);
        scriptEngine.loadPage(config.script, page);
    }

    /**
     * Popup and left-pane lists are drawn over the current screen without touching history; a left
     * pane preselects the entry whose key equals the top page's name.
     */
    @Override
    public void invoke(Page page, ScreenConfig screen, ItemList items, Target target, ChartConfig chart) {
        if (items != null && (items.viewType == ScreenConfig.SCREEN_POPUP || items.viewType == ScreenConfig.SCREEN_LEFTPANE)) {
            if (items.viewType == ScreenConfig.SCREEN_LEFTPANE) {
                Page last = navigationStack.peek();
                if (last != null) {
                    items.selectItemByKey(last.pageName);
                }
            }
            uiBridge.showScreen(screen, items, null, null);
            return;
        }
        // Sibling pages are fetched once per Page object and only for navigable screens; they
        // drive next, previous and the position title.
        if (screen.navigable && !page.hasChildren()) {
            page.setChildren(uiBridge.resolveItems(page));
        }
        // push ignores a page equal to the top, so reloading the current page does not grow the
        // stack.
        navigationStack.push(page);
        // hidden is true whenever there is a page to go back to.
        screen.hidden = navigationStack.hasMultiple();
        screen.refreshable = session.isLoggedIn() && !screen.editable && screen.iconName == null;
        // With a sibling before or after, the title becomes the position text, for example
        // position 2 among 5 siblings. The app title below is used only when no title is set by
        // then.
        if (page.hasPrevious() || page.hasNext()) {
            screen.title = page.getPositionText();
        }
        // printable and exportable follow whether a previous or next sibling exists, and also turn
        // on for a screen URL or layout.
        screen.printable = page.hasPrevious() || screen.url != null;
        screen.exportable = page.hasNext() || screen.layout != null;
        // The search box is dropped when the list is empty.
        if (screen.searchable && items != null && items.getCount() == 0) {
            screen.searchable = false;
        }
        if (screen.title == null) {
            screen.title = currentApp.title;
        }
        screen.paginated = screen.hasExtraActions(items);
        uiBridge.showScreen(screen, items, target, chart);
        // After the screen is drawn, the library list and the overdue notifications go to the UI
        // only when their sources report something.
        ArrayList libraries = null;
        if (appManager.hasLocalData()) {
            libraries = appManager.loadLibraries(dataStore.getDatabase());
        }
        ArrayList dueNotifications = null;
        if (notificationScheduler.hasOverdue()) {
            dueNotifications = notificationScheduler.collectNotifications();
        }
        if (libraries != null) {
            uiBridge.showList(libraries);
        }
        if (dueNotifications != null) {
            uiBridge.showItems(dueNotifications);
        }
        // Widgets refresh only when the tasks_tasks table changed. The change flags are cleared on
        // every invoke, so each change triggers at most one refresh.
        if (dataStore.isChanged("tasks_tasks")) {
            EvsavanApp.getInstance().refreshWidgets();
        }
        dataStore.clearChanged();
    }

    /**
     * Stores the list position, then opens the record with record.value as the page expression and
     * record.key as the argument, the reverse of their names.
     */
    public void showItem(ActionRecord record, int position) {
        navigationStack.setTop(position);
        FormField item = new FormField();
        item.key = record.value;
        item.value = record.key;
        openLink(item);
    }

    public void dispatchAction(FormField item) {
        openLink(item);
    }

    /**
     * Stores value on the top page before handling the field at position 0.
     */
    public void dispatchActionWithValue(FormField item, Object value) {
        navigationStack.setValue(value);
        handleAction(item, 0);
    }

    /**
     * Input types 0, 12 and 35 open the field's link; every other type is handed to the UI bridge
     * to show the field itself.
     */
    public void handleAction(FormField item, int position) {
        navigationStack.setTop(position);
        switch(item.inputType) {
        case 0:
        case 12:
        case 35:
            dispatchAction(item);
            break;
        default:
            uiBridge.showItem(item);
        }
    }

    /**
     * Saves the picture and redraws the current page; insertPicture below saves without a redraw
     * and returns the store's result.
     */
    public void storePicture(NameValuePair pair) {
        dataStore.insertOrReplacePicture(pair);
        reloadCurrent();
    }

    /**
     * Hands the callback to the data store's observer; OpenPageTask and RunScriptTask are the
     * callbacks used here.
     */
    public void runWhenReady(boolean observing, DoneCallback callback) {
        dataStore.setObserver(observing, callback);
    }

    /**
     * The comparison page has no config, so its module is the text before the first dot, or empty
     * without a dot. Module and name are compared ignoring case with the top page.
     */
    public boolean isCurrentPage(String pageName) {
        if (running && pageName != null) {
            Page compare = new Page(null, pageName, "");
            if (getCurrentPage() != null && getCurrentPage().isSamePage(compare))
                return true;
        }
        return false;
    }

    public String insertPicture(NameValuePair pair) {
        return dataStore.insertOrReplacePicture(pair);
    }

    /**
     * Removes count pages from the top, and nothing at all if count exceeds the stack size.
     */
    public void popPages(int count) {
        navigationStack.pop(count);
    }

    public void reload(String pageName) {
        if (pageName != null)
            updatePage(pageName);
    }

    public void signIn(String email, String password) {
        session.signIn(email, password);
    }

    /**
     * An onicon option opens that page with the field's value as argument; without the option the
     * tap is handled like a normal action.
     */
    public void handleOnIcon(FormField item, int position) {
        String onName = item.getOption("onicon");
        if (onName != null) {
            navigationStack.setTop(position);
            Page page = new Page(currentApp, onName, item.value);
            loadPage(page);
        } else {
            handleAction(item, position);
        }
    }

    /**
     * Reloads the top page object in place. A non-null path first resets its module, name and
     * index, and null reloads it unchanged. Because the object stays on the stack, the push in
     * invoke sees the same page and adds nothing. With an empty stack nothing happens.
     */
    public void updatePage(String path) {
        Page page = navigationStack.peek();
        if (page != null) {
            if (path != null)
                page.reset(currentApp, path);
            loadPage(page);
        }
    }

    public void changePassword(String oldPassword, String newPassword) {
        session.changePassword(oldPassword, newPassword);
    }

    /**
     * Works like openLink but on the field's context expression, and replaces only this.id with
     * the quoted label. Returns true when a context expression existed and was opened.
     */
    public boolean tryOpenAction(FormField item, int position) {
        boolean result = false;
        String onName = item.getOnContext();
        if (onName != null) {
            String pageName = onName;
            String label = item.label;
            if (label != null) {
                pageName = pageName.replace("this.id", JsStringUtil.quote(label));
            }
            navigationStack.setTop(position);
            Page page = new Page(currentApp, pageName, item.value);
            loadPage(page);
            result = true;
        }
        return result;
    }

    /**
     * Adds a page to history without loading it; its module comes from the current app and the
     * path prefix.
     */
    public void pushPage(String path) {
        Page page = new Page(currentApp, path, null);
        navigationStack.push(page);
    }

    public void saveSharedLocation(String location, String time) {
        dataStore.updateShareLocation(location, time);
    }

    /**
     * Only tells the script host which page is current and leaves the stack as is.
     */
    public void replaceCurrentPage(String path) {
        Page page = new Page(currentApp, path, null);
        scriptEngine.setCurrentPage(page);
    }

    /**
     * Defers opening until the data store calls back. Logged-out callers see the main page
     * instead, and a null module does nothing.
     */
    public void openAppWhenReady(String module) {
        if (module != null) {
            if (!isLoggedIn()) {
                showMainPage();
            } else {
                runWhenReady(true, new OpenPageTask(this, module));
            }
        }
    }

    public HostCallbacks getHostCallbacks() {
        return uiBridge;
    }

    /**
     * Without a config the module is the text before the first dot, so Home.settings() loads in
     * module Home.
     */
    public void navigateTo(String path) {
        if (path != null) {
            Page page = new Page(null, path, null);
            loadPage(page);
        }
    }

    /**
     * When upgradeSettings reports true, the app cache is cleared, and for one specific package
     * name the session is logged out and resume stops there. Otherwise motion tracking stops and
     * the top page is reloaded, or the main page is shown if history is empty.
     */
    public void onResume() {
        if (settings.upgradeSettings()) {
            appManager.clearCache();
            if (EvsavanApp.packageName.equals("Evsavan.sony")) {
                session.logout();
                return;
            }
        }
        motionEngine.stop();
        if (navigationStack.isEmpty()) {
            showMainPage();
        } else {
            reloadCurrent();
        }
    }

    /**
     * A null path means the sibling before the top page; with no such sibling, or no page, nothing
     * loads.
     */
    public void openPrevious(String path) {
        if (path == null) {
            Page top = navigationStack.peek();
            if (top != null)
                path = top.getPrevious();
        }
        if (path != null)
            updatePage(path);
    }

    public void onActivityCanceled() {
        reloadCurrent();
    }

    public void clearActivity() {
        uiBridge.setActivity(null);
    }

    /**
     * Mirrors openPrevious using the following sibling.
     */
    public void openNext(String path) {
        if (path == null) {
            Page top = navigationStack.peek();
            if (top != null)
                path = top.getNext();
        }
        if (path != null)
            updatePage(path);
    }

    public Context getContext() {
        return uiBridge.getContext();
    }

    /**
     * Returns false and changes nothing when token equals the current one. Otherwise it logs out,
     * wipes stored data and the app cache, then saves the new token. The token must not be null.
     */
    public boolean switchUser(String token) {
        if (token.equals(session.getToken()))
            return false;
        session.logout();
        dataStore.reset();
        appManager.clearCache();
        session.saveToken(token);
        return true;
    }

    /**
     * Clearing running makes isCurrentPage answer false while paused.
     */
    public void onPause() {
        locationEngine.stopUpdates();
        running = false;
    }

    public boolean checkPasscode(String passcode) {
        return session.checkPasscode(passcode);
    }

    /**
     * Resets the due-date, date-format and currency caches before marking the controller running
     * and making sure location updates run. With a passcode set, the first tab is shown.
     */
    public void onStart() {
        DueUtil.reset();
        DateFormatter.resetCache();
        CurrencyFormat.resetDefaultCurrency();
        running = true;
        locationEngine.ensureRunning();
        if (session.hasPasscode()) {
            uiBridge.showTab(0);
        }
    }

    public void setPasscode(String passcode) {
        session.setPasscode(passcode);
    }

    /**
     * Null or empty text returns null without touching the store.
     */
    public String insertNote(String text) {
        if (text != null && text.length() != 0) {
            return dataStore.insertNote(text, null, null);
        }
        return null;
    }

    /**
     * Pops only when at least two pages remain, so the root page is never removed, and then
     * reloads the new top. A false result means nothing was popped.
     */
    public boolean goBackIfPossible() {
        boolean result = false;
        if (navigationStack.hasMultiple()) {
            navigationStack.pop(1);
            reloadCurrent();
            result = true;
        }
        return result;
    }

    public void clearHistory() {
        this.navigationStack.clear();
    }

    public void flushData() {
        dataStore.flush();
    }

    /**
     * With currentApp cleared, the next loadPage always goes through the app manager; the script
     * host's models are reset too.
     */
    public void reset() {
        currentApp = null;
        scriptEngine.resetModels();
    }

    public void reloadCurrent() {
        updatePage(null);
    }

    /**
     * Outside debug mode the history is cleared first, so back from settings has nowhere to go.
     */
    public void openSettings() {
        if (!DEBUG_MODE)
            navigationStack.clear();
        navigateTo("Home.settings()");
    }

    /**
     * Logged-out or debug sessions start at HOME_PAGE, and others start at the app manager's start
     * app. History is always cleared first.
     */
    public void showMainPage() {
        String startApp = HOME_PAGE;
        if (session.isLoggedIn() && !DEBUG_MODE)
            startApp = appManager.getStartApp();
        navigationStack.clear();
        Page page = new Page(startApp, "main()");
        loadPage(page);
    }

    /**
     * Runs only when logged in: it clears history and opens SEARCH_APP's search page with an empty
     * query, for example Contacts.search('').
     */
    public void openSearch() {
        if (session.isLoggedIn()) {
            navigationStack.clear();
            navigateTo(AppController.SEARCH_APP + ".search('')");
        }
    }

    public void openNewMessage() {
        if (session.isLoggedIn()) {
            navigateTo(uiBridge.newMessageExpr());
        }
    }

    public void openHelp() {
        navigationStack.clear();
        openPage("Help", null);
    }

    public Page getCurrentPage() {
        return navigationStack.peek();
    }

    /**
     * Logs out, zeroes the location and motion period settings, and wipes data, cache and history.
     * It then forgets the current app and shows the main page, whose module showMainPage picks
     * from the session state after the logout.
     */
    public void clearAll() {
        session.logout();
        settings.put("location.period", "0");
        settings.put("motion.period", "0");
        dataStore.reset();
        appManager.clearCache();
        navigationStack.clear();
        reset();
        showMainPage();
    }

    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    public ArrayList getWidgetTasks() {
        return taskWidgetLoader.loadTasks();
    }

}
