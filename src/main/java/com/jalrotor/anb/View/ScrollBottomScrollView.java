package com.jalrotor.anb.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each arrival at the bottom of its content once.
 */
public class ScrollBottomScrollView extends ScrollView {
    private OnScrollBottomListener mListener;
    private boolean mAtBottom;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener l) {
        mListener = l;
    }

    /** Whether a reached bottom is delivered; CusScrollView gates it. */
    protected boolean isBottomEnabled() {
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
        // Edge-triggered: each call makes the callers request the next page.
        if (bottom && !mAtBottom && mListener != null && isBottomEnabled()) {
            mListener.srollToBottom();
        }
        mAtBottom = bottom;
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
