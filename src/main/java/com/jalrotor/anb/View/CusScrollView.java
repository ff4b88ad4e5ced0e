/*
 * Adds touch gestures on top of the bottom detection of ScrollBottomScrollView. dispatchTouchEvent
 * looks at every event and then passes it on unchanged. A downward drag of more than 60 dp, made
 * while the content is at scroll 0, shows the refresh view once per gesture, and a release or
 * cancel after that fires refresh and then dismiss. An up event within touch slop of the down
 * point is reported as a tap. setRefresh gates the inherited bottom callback through
 * isBottomEnabled.
 */
package com.jalrotor.anb.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Bottom-detecting ScrollView with a pull-down refresh gesture at the top and a tap callback.
 */
public class CusScrollView extends ScrollBottomScrollView {
    private ScrollViewReListener mReListener;
    private OnClickScrollListener mClickListener;
    /**
     * Starts as true, so bottom arrivals are delivered until setRefresh(false) is called.
     */
    private boolean mRefresh = true;
    private boolean mPulled;
    private float mDownX, mDownY, mPullStartY;

    public CusScrollView(Context context) {
        super(context);
    }

    public CusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewReListener l) {
        mReListener = l;
    }

    public void setScrollViewScrollListener(OnClickScrollListener l) {
        mClickListener = l;
    }

    /** false stops delivering srollToBottom (everything loaded), true delivers again. */
    public void setRefresh(boolean b) {
        mRefresh = b;
    }

    @Override
    protected boolean isBottomEnabled() {
        return mRefresh;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // mPullStartY starts at the down point and follows the finger while the content is
                // scrolled, so only travel made at scroll 0 counts toward the pull.
                mDownY = mPullStartY = ev.getY();
                mPulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is measured from where the content reached the top.
                if (getScrollY() != 0) {
                    mPullStartY = ev.getY();
                } else if (!mPulled && mReListener != null
                        && ev.getY() - mPullStartY > 60 * getResources().getDisplayMetrics().density) {
                    // mPulled limits onRefreshViewShow to one call per gesture; at density 2 the
                    // threshold is 120 px of travel from mPullStartY.
                    mPulled = true;
                    mReListener.onRefreshViewShow();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs both axes to move less than the touch slop between down and up.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mClickListener != null && Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop) {
                    mClickListener.click();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached from ACTION_UP through fall-through and from ACTION_CANCEL, so a
                // cancelled pull still fires the refresh and dismiss callbacks.
                if (mPulled) {
                    mPulled = false;
                    if (mReListener != null) {
                        mReListener.onRefreshListener();
                        mReListener.onRefreshViewDimss();
                    }
                }
                break;
        }
        // Every event still reaches the ScrollView, so normal scrolling goes on alongside these
        // gestures.
        return super.dispatchTouchEvent(ev);
    }

    public interface ScrollViewReListener {
        void onRefreshListener();

        void onRefreshViewShow();

        void onRefreshViewDimss();
    }

    public interface OnClickScrollListener {
        void click();
    }
}
