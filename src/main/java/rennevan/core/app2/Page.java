/*
 * One history entry: module, page expression, argument, list index and an attached value. It can
 * also hold sibling page names, which drive next, previous and the position text. Sibling lookup
 * matches pageName exactly and is case-sensitive, unlike isSamePage.
 */
package rennevan.core.app2;

import Evsavan.sony.R;

import java.util.ArrayList;

import rennevan.core.app.AppConfig;
import rennevan.core.icons.IconRegistry;

public class Page {

    public String module;
    public String pageName;
    public String argument;
    public int index;
    public Object value;

    private ArrayList children = new ArrayList();

    public Page() {
    }

    public Page(String module, String pageName) {
        this.module = module;
        this.pageName = pageName;
    }

    public Page(AppConfig config, String pageName, String argument) {
        this.module = resolveModule(config, pageName);
        this.pageName = pageName;
        this.argument = argument;
    }

    /**
     * Without a config the module is the text before the first dot, or empty if there is none.
     * With a config, that prefix is kept only if config.uses lists it, and otherwise the app id is
     * used. For app Notes that uses Tasks, Tasks.edit(1) gives Tasks, while Other.x() and edit()
     * both give Notes.
     */
    private static String resolveModule(AppConfig config, String path) {
        String module;
        int pos = path.indexOf(".");
        if (config == null)
            module = pos == -1 ? "" : path.substring(0, pos);
        else if (pos != -1) {
            String value = path.substring(0, pos);
            module = config.appId;
            for (int i = 0; i < config.uses.length; i++) {
                if (config.uses[i].equals(value)) {
                    module = config.uses[i];
                    break;
                }
            }
        } else
            module = config.appId;
        return module;
    }

    private int findIndex() {
        int result = -1;
        for (int i = 0, count = children.size(); i < count; i++) {
            if (pageName.equals(children.get(i))) {
                result = i;
                break;
            }
        }
        return result;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public void reset(AppConfig config, String path) {
        this.module = resolveModule(config, path);
        this.pageName = path;
        this.index = 0;
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    /**
     * False for null; otherwise only module and pageName are compared, ignoring case, and
     * argument, index and value are not considered.
     */
    public boolean isSamePage(Page other) {
        return other != null && other.module.equalsIgnoreCase(this.module)
                && other.pageName.equalsIgnoreCase(this.pageName);
    }

    /**
     * For siblings a, b, c and pageName b this gives c, and for c it gives null. When pageName is
     * not found, the index of -1 yields the first sibling.
     */
    public String getNext() {
        int count = children.size(), index = findIndex();
        return count > 0 && index < count - 1 ? (String) children.get(index + 1) : null;
    }

    public String getPrevious() {
        String result = null;
        int index = findIndex();
        if (index > 0) {
            result = (String) children.get(index - 1);
        }
        return result;
    }

    public boolean hasNext() {
        return getNext() != null;
    }

    public boolean hasPrevious() {
        return getPrevious() != null;
    }

    /**
     * Empty without siblings; otherwise it joins the one-based position, the localized Of resource
     * and the sibling count.
     */
    public String getPositionText() {
        String result = "";
        if (children.size() != 0) {
            int position = findIndex() + 1;
            int count = children.size();
            result = position + " " + IconRegistry.getString(R.string.Of) + " " + count;
        }
        return result;
    }

}
