// Stand-in for the pull-to-refresh swipe-menu list (a list widget): pull-down refresh and load-more requests.
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
