/*
 * Drives a pull-to-refresh header by changing its top margin. onInterceptTouchEvent takes the
 * gesture when the registered ScrollView is at scroll 0 and the finger has moved down past the
 * touch slop. onTouchEvent then sets the margin to half the pull minus the header height. On
 * release it either enters the refreshing state and calls the listener, or hides the header again.
 * The caller must call onRefreshComplete to leave the refreshing state; until then, interception
 * declines and touches are not consumed.
 */
package com.jalrotor.anb.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical layout with a hidden refresh header at child 0. Pulling down while the registered
 * scroll view is at its top reveals the header; releasing past its height refreshes.
 */
public class PullRefreshLinearLayout extends LinearLayout {
    private final LinearLayout mHeader;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private ScrollView mScrollView;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullRefreshLinearLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels; the hidden header sits at a top margin of minus this value.
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mText = new TextView(context);
        mText.setTextColor(0xFF999999);
        // A left padding of one fifth of the header height keeps the text apart from the spinner.
        mText.setPadding(mHeaderHeight / 5, 0, 0, 0);
        mHeader.addView(mProgress);
        mHeader.addView(mText);
        // Added before the inflated children, so it stays at index 0.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Starts hidden and not refreshing.
        onRefreshComplete();
    }

    public void setScrollView(ScrollView v) {
        mScrollView = v;
    }

    public void setRefreshListener(OnRefreshListener l) {
        mListener = l;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderTop(-mHeaderHeight);
    }

    private void setHeaderTop(int top) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.topMargin = top;
        mHeader.setLayoutParams(lp);
        mProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
        // The text is picked from three states: refreshing, a margin of at least 0 (release will
        // refresh), or still pulling.
        mText.setText(mRefreshing ? "正在刷新…" : top >= 0 ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Without setScrollView this is always false, so no pull can start. mDownY from the
            // down event, which went on to the child, becomes the pull origin for onTouchEvent.
            return !mRefreshing && mScrollView != null && mScrollView.getScrollY() == 0
                    && ev.getY() - mDownY > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            // While refreshing, touches are not consumed, and the interception above also
            // declines.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance; for example, with a 100 px header at density 2, the
                // margin reaches 0 after 200 px of pull.
                int pull = (int) (ev.getY() - mDownY) / 2;
                setHeaderTop(Math.max(pull, 0) - mHeaderHeight);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A margin of at least 0 means the header is fully shown.
                if (((LayoutParams) mHeader.getLayoutParams()).topMargin >= 0) {
                    mRefreshing = true;
                    // The header stays at margin 0 with the spinner shown until onRefreshComplete
                    // is called.
                    setHeaderTop(0);
                    if (mListener != null) {
                        mListener.refresh();
                    }
                } else {
                    onRefreshComplete();
                }
                break;
        }
        return true;
    }

    public interface OnRefreshListener {
        void refresh();
    }
}
