/*
 * Ordered history of Page objects with the current page last. It can be restored from JSON and
 * never receives the same page twice in a row.
 */
package rennevan.core.app2;

import java.util.ArrayList;

import rennevan.core.json.JsonConverter;

class NavigationStack {

    private ArrayList pages;

    public NavigationStack(String json) {
        if (json == null)
            pages = new ArrayList();
        else
            pages = JsonConverter.historyFromJson(json);

    }

    public void clear() {
        pages.clear();
    }

    /**
     * When count is larger than the stack size nothing is removed, not even part of the stack.
     */
    public void pop(int count) {
        if (pages.size() >= count) {
            for (int i = 0; i < count; i++)
                pages.remove(pages.size() - 1);
        }
    }

    public void setValue(Object value) {
        Page page = peek();
        if (page != null)
            page.value = value;
    }

    /**
     * Skips a page equal to the top by module and name, ignoring case; setTop and setValue
     * likewise do nothing on an empty stack.
     */
    public void push(Page page) {
        if (!page.isSamePage(peek()))
            pages.add(page);
    }

    public void setTop(int index) {
        Page page = peek();
        if (page != null)
            page.index = index;
    }

    public boolean isEmpty() {
        return pages.isEmpty();
    }

    public boolean hasMultiple() {
        return pages.size() > 1;
    }

    public Page peek() {
        return pages.size() > 0 ? (Page)pages.get(pages.size() - 1) : null;
    }

}
