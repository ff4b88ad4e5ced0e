// Stand-in for the pull-to-refresh swipe-menu list (a list widget): a ListView with one header row
// (pull down past a threshold to refresh) and one footer row (load more when it comes into view);
// a long press on a row shows that row's menu over it.
package edu.swu.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

public class PullToRefreshSwipeMenuListView extends ListView {
    /** A page shorter than this was the last one. */
    private static final int PAGE_SIZE = 10;

    private final TextView header;
    private final TextView footer;
    private final int pullThreshold;
    private IXListViewListener listener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuListener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private boolean hasMore;
    private boolean pulledFar;
    private float downY;
    private String refreshTime;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = dp(60);
        header = addRow(true);
        footer = addRow(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (first + visible >= total && loadEnabled && hasMore && !loading && !refreshing && listener != null) {
                    loading = true;
                    updateFooter();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onLoadMore();
                        }
                    });
                }
            }
        });
        // A long press opens the row's menu as a popup, unlike the swipe-menu list, where the menu
        // is revealed by swiping the row sideways; header and footer rows get no menu.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                int dataPosition = position - getHeaderViewsCount();
                if (menuCreator == null || dataPosition < 0 || position >= getCount() - getFooterViewsCount()) return false;
                showMenu(row, dataPosition);
                return true;
            }
        });
    }

    /** A row whose text is hidden (zero height) until shown. */
    private TextView addRow(boolean isHeader) {
        LinearLayout box = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, dp(12), 0, dp(12));
        text.setVisibility(GONE);
        box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (isHeader) addHeaderView(box);
        else addFooterView(box);
        return text;
    }

    private void showHeader(String state) {
        header.setText(refreshTime == null ? state : state + "\n最后更新: " + refreshTime);
        header.setVisibility(VISIBLE);
    }

    private void updateFooter() {
        footer.setVisibility(loadEnabled ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载..." : hasMore ? "上拉加载更多" : "没有更多了");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                pulledFar = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && dy > 0) {
                    pulledFar = dy > pullThreshold;
                    showHeader(pulledFar ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulledFar && !refreshing) {
                    refreshing = true;
                    showHeader("正在刷新...");
                    if (listener != null) listener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                pulledFar = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showMenu(View row, final int position) {
        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        LinearLayout box = new LinearLayout(getContext());
        final PopupWindow popup = new PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        List<SwipeMenuItem> items = menu.getMenuItems();
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(getContext());
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (menuListener != null) menuListener.onMenuItemClick(position, menu, index);
                }
            });
            box.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        popup.showAsDropDown(row, row.getWidth() - width, -row.getHeight()); // over the row's right end
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        updateFooter();
    }

    /** Size of the page just received: a short page means everything is loaded. */
    public void setResultSize(int size) {
        hasMore = size >= PAGE_SIZE;
        updateFooter();
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onLoadComplete() {
        loading = false;
        updateFooter();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
