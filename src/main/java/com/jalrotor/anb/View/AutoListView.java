/*
 * Extends ListView with pull-to-refresh and with load-more when scrolling stops at the end; both
 * are reported through listeners, and the caller must say when each is done. onTouchEvent tracks a
 * downward drag from the top and moves the header through idle, pull, release and refreshing.
 * Lifting in release calls onRefresh, and onRefreshComplete returns the header to idle. When
 * scrolling stops with the footer visible and more is expected, onLoad is called; the caller then
 * reports the page's row count with setResultSize and calls onLoadComplete. The footer text
 * follows mLoading, mLoadEnable and mResultSize together.
 */
package com.jalrotor.anb.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row (position 0) and a load-more footer row (position
 * size + 1). Both rows are always present, so data row i sits at position i + 1.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * IDLE keeps the header hidden; PULL means it is dragged less than its height; RELEASE means
     * it is dragged past its height; REFRESHING holds it fully in view until onRefreshComplete.
     */
    private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final LinearLayout mHeader, mFooter;
    private final TextView mHeaderText, mFooterText;
    private final ProgressBar mHeaderProgress, mFooterProgress;
    /**
     * 50 dp in pixels, for example 150 px at density 3. It is both the header row height and the
     * distance a pull must exceed to refresh.
     */
    private final int mHeaderHeight;

    private int mState = IDLE;
    /**
     * Y at which the current pull began; -1 means no pull is being tracked.
     */
    private float mStartY = -1;
    private boolean mRefreshEnable = true;
    /** Starts false: nothing loads before the first setResultSize. */
    private boolean mLoadEnable;
    private boolean mLoading;
    private int mPageSize = 10;
    /**
     * -1 until the first setResultSize, which keeps the footer text hidden; 0 means the latest
     * page was empty.
     */
    private int mResultSize = -1;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before row() is called, because row() uses it for the text height and padding.
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = row(context);
        mHeaderProgress = (ProgressBar) mHeader.getChildAt(0);
        mHeaderText = (TextView) mHeader.getChildAt(1);
        mFooter = row(context);
        mFooterProgress = (ProgressBar) mFooter.getChildAt(0);
        mFooterText = (TextView) mFooter.getChildAt(1);
        // Passing false keeps the header and footer from being clicked or selected as items.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
        // Starting in IDLE hides the header by moving it up its full height.
        setHeaderState(IDLE);
        updateFooter();
    }

    /** A centred row of a small progress bar and a text. */
    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        bar.setVisibility(GONE);
        TextView text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setGravity(Gravity.CENTER);
        // Text padding is a fifth of the header height, for example 30 px at 150 px, which spaces
        // the text from the progress bar.
        text.setPadding(mHeaderHeight / 5, 0, 0, 0);
        row.addView(bar);
        row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mHeaderHeight));
        return row;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mOnRefreshListener = l;
    }

    public void setOnLoadListener(OnLoadListener l) {
        mOnLoadListener = l;
    }

    /**
     * Disabling refresh also hides a header that is showing, even mid-refresh, without calling any
     * listener.
     */
    public void setRefrsh(boolean enable) {
        mRefreshEnable = enable;
        if (!enable) {
            setHeaderState(IDLE);
        }
    }

    /**
     * Only affects the next setResultSize, where the page size is compared with the row count.
     */
    public void setPageSize(int size) {
        mPageSize = size;
    }

    /** The rows of the page just received; fewer than the page size means all is loaded. */
    public void setResultSize(int size) {
        mResultSize = size;
        // With page size 10, a page of 10 rows keeps loading on, while 7 rows, or 0, mark the end.
        mLoadEnable = size >= mPageSize;
        updateFooter();
    }

    /**
     * Must follow each onRefresh; until it is called the header stays in view and both pulls and
     * loads stay blocked.
     */
    public void onRefreshComplete() {
        setHeaderState(IDLE);
    }

    /**
     * Must follow each onLoad; until then mLoading blocks any further load.
     */
    public void onLoadComplete() {
        mLoading = false;
        updateFooter();
    }

    private void updateFooter() {
        mFooterProgress.setVisibility(mLoading ? VISIBLE : GONE);
        // The text stays hidden before any result arrives, unless a load is running.
        mFooterText.setVisibility(mResultSize < 0 && !mLoading ? GONE : VISIBLE);
        // Checks run in order: loading, more to load, latest page empty, all loaded. For example,
        // a result size of 0 with page size 10 shows 暂无数据.
        mFooterText.setText(mLoading ? "加载中…" : mLoadEnable ? "上拉加载更多" : mResultSize == 0 ? "暂无数据" : "已加载全部");
    }

    private void setHeaderState(int state) {
        mState = state;
        mHeaderProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        mHeaderText.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新" : "下拉刷新");
        // PULL and RELEASE leave the padding alone, because onTouchEvent sets it from the drag
        // distance.
        if (state == IDLE) {
            setHeaderTop(-mHeaderHeight);
        } else if (state == REFRESHING) {
            setHeaderTop(0);
        }
    }

    private void setHeaderTop(int top) {
        // Negative top padding hides the header: -mHeaderHeight hides it fully and 0 shows it
        // fully.
        mHeader.setPadding(0, top, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // No pull while refresh is disabled or already running; the list scrolls normally.
                if (!mRefreshEnable || mState == REFRESHING) {
                    break;
                }
                // A start point is taken only while position 0, the header, is visible, so a pull
                // can only begin at the top.
                if (mStartY < 0) {
                    if (getFirstVisiblePosition() == 0) {
                        mStartY = ev.getY();
                    }
                    break;
                }
                // The drag is halved: a 340 px drag with a 150 px header gives a pull of 170,
                // which is past the height, so the state becomes RELEASE.
                int pull = (int) (ev.getY() - mStartY) / 2;
                // Dragging up before any pull re-anchors the start while still at the top;
                // otherwise tracking stops and the list scrolls.
                if (pull <= 0 && mState == IDLE) {
                    mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                }
                // The header follows the finger: a pull of 60 with a height of 150 gives a top
                // padding of -90.
                setHeaderTop(Math.max(pull, 0) - mHeaderHeight);
                // Moving back to or above the start point sets IDLE; the next upward move then
                // re-anchors, as above.
                setHeaderState(pull > mHeaderHeight ? RELEASE : pull > 0 ? PULL : IDLE);
                return true; // the list itself does not move while the header is pulled
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                // Lifting past the threshold starts the refresh; lifting short of it hides the
                // header again.
                if (mState == RELEASE) {
                    setHeaderState(REFRESHING);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                } else if (mState == PULL) {
                    setHeaderState(IDLE);
                } else {
                    // An idle lift is an ordinary tap or fling and reaches the list unchanged.
                    break;
                }
                // A pull is no tap: the list only sees a cancel.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so a last visible position of getCount() - 1
        // means the footer is on screen. No load starts during a refresh, without an adapter, or
        // while an earlier load has not completed.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && mLoadEnable && !mLoading && mState != REFRESHING && mOnLoadListener != null && getAdapter() != null) {
            mLoading = true;
            updateFooter();
            mOnLoadListener.onLoad();
        }
    }

    /**
     * Left empty: loads start only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
