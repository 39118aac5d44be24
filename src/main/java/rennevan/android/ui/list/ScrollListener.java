/*
 * Tracks whether a list is scrolled fully to the top, keeping the current state in the owner's
 * atTop field. The owner's TopStateListener is told only when that state flips.
 */
package rennevan.android.ui.list;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {

    final ListController owner;
    ScrollListener(ListController owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean top;
        // An empty list counts as not at the top. Otherwise the first row must be position 0 with
        // its top edge exactly at 0.
        if (absListView.getChildCount() > 0) {
            boolean firstItemVisible = absListView.getFirstVisiblePosition() == 0;
            boolean atTheTopOfTop = (absListView.getChildAt(0).getTop() == 0);
            top  = firstItemVisible && atTheTopOfTop;
        } else {
            top = false;
        }
        if (owner.atTop != top) {
            owner.atTop = top;
            owner.scrollListener.onTopChanged(owner.atTop);
        }
    }
}
