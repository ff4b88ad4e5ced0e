/*
 * Draws a scrollable picker by rendering adapter row views straight onto the canvas. mCurrent and
 * mOffset together hold the position: doScroll adds pixel deltas to mOffset, moves mCurrent by
 * whole rows once the offset passes half a row, and keeps the remainder. Touch moves call doScroll
 * directly, while flings and snaps run through a Scroller that computeScroll reads. When motion
 * ends, justify animates the leftover offset to zero. The row height comes from measuring adapter
 * item 0 once per adapter.
 */
package com.jalrotor.anb.View.address.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.jalrotor.anb.View.address.view.myinterface.OnWheelChangedListener;
import com.jalrotor.anb.View.address.view.myinterface.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker. Rows come from the adapter; dragging and flinging move the rows, every row that
 * passes the centre becomes the current item (changing listeners are told), and the wheel snaps to
 * the nearest row when it stops.
 */
public class WheelView extends View {
    private WheelViewAdapter mAdapter;
    private int mCurrent;
    /**
     * Number of rows the view asks to be tall enough for.
     */
    private int mVisibleItems = 5;
    /**
     * When set, indexes wrap modulo the item count in drawing, scrolling and setCurrentItem.
     */
    private boolean mCyclic;
    /** Pixel shift of the rows from the rest position of the current item. */
    private int mOffset;
    /**
     * Cached height of item 0; 0 means not yet measured, and it is reset on each new adapter.
     */
    private int mItemHeight;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /**
     * Row views cached by drawing slot and handed back to the adapter as convert views.
     */
    private final List<View> mRowViews = new ArrayList<>();

    private final Scroller mScroller;
    /**
     * The Scroller reports absolute positions, so computeScroll remembers the last one and passes
     * only the difference to doScroll.
     */
    private int mLastScrollY;
    private VelocityTracker mTracker;
    private float mLastY;
    private final int mMinFling, mMaxFling;
    private final Paint mLinePaint = new Paint();
    private final GradientDrawable mTopShade, mBottomShade;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        int[] shade = {0xEEFFFFFF, 0x00FFFFFF};
        mTopShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shade);
        mBottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shade);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mRowViews.clear();
        mItemHeight = 0;
        // A shorter adapter keeps the index where possible, without telling the listeners.
        mCurrent = Math.max(0, Math.min(mCurrent, count() - 1));
        mOffset = 0;
        // Stops any fling or snap left over from the previous adapter.
        mScroller.forceFinished(true);
        requestLayout();
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int index) {
        int n = count();
        if (n == 0) {
            return;
        }
        if (index < 0 || index >= n) {
            if (!mCyclic) {
                return;
            }
            // The double modulo also maps negatives; for example, -1 with 5 items gives (-1 + 5) %
            // 5 = 4.
            index = (index % n + n) % n;
        }
        if (index != mCurrent) {
            mOffset = 0;
            changeCurrent(index);
        }
    }

    /** Re-entrant: a listener may call setCurrentItem again. */
    private void changeCurrent(int index) {
        int old = mCurrent;
        mCurrent = index;
        // Iterates over a copy, so a listener can add listeners during the callback without
        // breaking the loop.
        for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
            l.onChanged(this, old, index);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener l) {
        mChangingListeners.add(l);
    }

    private int itemHeight() {
        if (mItemHeight == 0 && count() > 0) {
            // Only item 0 is measured, so every row is assumed to have the same height.
            View v = mAdapter.getItem(0, null, null);
            if (v != null) {
                v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                mItemHeight = v.getMeasuredHeight();
            }
        }
        // Falls back to 40 dp while no row has been measured, so the result is always positive and
        // the divisions in onDraw and doScroll are safe.
        return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width becomes 100 dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (100 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize lets the parent's spec limit or override the height of mVisibleItems rows.
        setMeasuredDimension(width, resolveSize(itemHeight() * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        int w = getWidth(), h = getHeight(), ih = itemHeight();
        // For example, h 200 and ih 40 give centreTop 80, so the current row spans 80 to 120,
        // between the two divider lines.
        int centreTop = (h - ih) / 2;
        if (n > 0) {
            // Rows drawn on each side: half the rows that fit, plus 2 to cover partly shown rows
            // while offset; for example, 200 / 40 / 2 + 2 = 4, so 9 rows from -4 to +4.
            int half = h / ih / 2 + 2;
            int wSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int hSpec = MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY);
            for (int i = -half, slot = 0; i <= half; i++, slot++) {
                int index = mCurrent + i;
                if (mCyclic) {
                    index = (index % n + n) % n;
                }
                // Slots count drawn rows from top to bottom, so views are reused by screen slot,
                // not by item index.
                View convert = slot < mRowViews.size() ? mRowViews.get(slot) : null;
                // Out-of-range indexes, which occur only when not cyclic, use the adapter's empty
                // item, and those views are not cached.
                View row = index >= 0 && index < n ? mAdapter.getItem(index, convert, null) : mAdapter.getEmptyItem(null, null);
                if (row == null) {
                    continue;
                }
                if (index >= 0 && index < n) {
                    while (mRowViews.size() <= slot) {
                        mRowViews.add(null);
                    }
                    mRowViews.set(slot, row);
                }
                row.measure(wSpec, hSpec);
                row.layout(0, 0, w, ih);
                canvas.save();
                // Row i is drawn i rows from the centre, shifted by the offset; a positive offset
                // moves the rows down.
                canvas.translate(0, centreTop + i * ih + mOffset);
                row.draw(canvas);
                canvas.restore();
            }
        }
        mTopShade.setBounds(0, 0, w, centreTop);
        mTopShade.draw(canvas);
        mBottomShade.setBounds(0, centreTop + ih, w, h);
        mBottomShade.draw(canvas);
        canvas.drawLine(0, centreTop, w, centreTop, mLinePaint);
        canvas.drawLine(0, centreTop + ih, w, centreTop + ih, mLinePaint);
    }

    /** Moves the rows by delta pixels; returns false when a non-cyclic end stopped the move. */
    private boolean doScroll(int delta) {
        int n = count();
        int ih = itemHeight();
        mOffset += delta;
        // Rounding changes the row once the offset passes half a row; for example, ih 40 and
        // offset 25 give steps 1, so the previous item becomes current and the offset becomes 25 -
        // 40 = -15.
        int steps = Math.round((float) mOffset / ih);
        int pos = mCurrent - steps;
        boolean free = true;
        if (mCyclic) {
            pos = (pos % n + n) % n;
        } else {
            // When not cyclic, the position is clamped and steps is recomputed, so only rows
            // actually moved are taken off the offset and the rest stays as overscroll.
            pos = Math.max(0, Math.min(pos, n - 1));
            steps = mCurrent - pos;
        }
        mOffset -= steps * ih;
        if (!mCyclic) {
            // At most one row of overscroll past either end.
            if (pos == 0 && mOffset > ih) {
                mOffset = ih;
                free = false;
            }
            if (pos == n - 1 && mOffset < -ih) {
                mOffset = -ih;
                free = false;
            }
        }
        // Listeners hear one change per call, from the old row to the new one, even when several
        // rows are passed at once.
        if (pos != mCurrent) {
            changeCurrent(pos);
        } else {
            invalidate();
        }
        return free;
    }

    private void justify() {
        if (mOffset != 0) {
            mLastScrollY = 0;
            // Scrolls from 0 to -mOffset; computeScroll feeds the deltas to doScroll, so the
            // offset ends at 0. For example, an offset of 15 is scrolled by -15.
            mScroller.startScroll(0, 0, 0, -mOffset, 300);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int d = y - mLastScrollY;
            mLastScrollY = y;
            // A non-cyclic end stops the fling here, and justify then snaps back out of the
            // overscroll.
            if (d != 0 && count() > 0 && !doScroll(d)) {
                mScroller.forceFinished(true);
            }
            // Every finished fling is followed by a snap; after a snap the offset is 0, so justify
            // does nothing.
            if (mScroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes touches without moving.
        if (!isEnabled() || count() == 0) {
            return true;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                // Keeps the parent from intercepting the vertical drags that follow.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is truncated, and mLastY moves by the same whole amount, so fractions
                // carry over; for example, moving 2.7 px scrolls 2 and leaves 0.7 for the next
                // move.
                int dy = (int) (event.getY() - mLastY);
                if (dy != 0) {
                    mLastY += dy;
                    doScroll(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum fling speed.
                mTracker.computeCurrentVelocity(1000, mMaxFling);
                int vy = (int) mTracker.getYVelocity();
                mTracker.recycle();
                mTracker = null;
                if (Math.abs(vy) > mMinFling) {
                    mLastScrollY = 0;
                    // Starts at 0 with practically unbounded limits, so the fling distance is set
                    // by deceleration or by doScroll stopping at a non-cyclic end.
                    mScroller.fling(0, 0, 0, vy, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }
}
