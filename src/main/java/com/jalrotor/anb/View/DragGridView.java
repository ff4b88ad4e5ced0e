/*
 * Lets a long-pressed grid cell be dragged around. The long-click handler snapshots the cell into
 * a translucent bitmap on the overlay and hides the real cell. onTouchEvent then moves the
 * snapshot; whenever the finger enters another cell, it reports onChange(from, to), updates the
 * dragged position and requests a layout, so layoutChildren hides the cell now at that position.
 * Up or cancel removes the snapshot and shows every cell again. onMeasure asks for the full
 * content height, so the grid can sit inside a scrolling parent.
 */
package com.jalrotor.anb.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A fully measured GridView whose cells can be dragged after a long press. A copy of the cell
 * follows the finger; each cell entered is reported with onChange(from, to), and the listener
 * reorders the data itself.
 */
public class DragGridView extends GridView {
    private OnChanageListener mListener;
    private BitmapDrawable mFloat;
    private int mDragPos = INVALID_POSITION;
    /**
     * mDownX and mDownY are recorded on every ACTION_DOWN; startDrag reads them when the long
     * press fires, to keep the finger's place within the snapshot.
     */
    private int mDownX, mDownY, mOffX, mOffY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChanageListener l) {
        mListener = l;
    }

    private void startDrag(View cell, int position) {
        Bitmap bm = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bm));
        mFloat = new BitmapDrawable(getResources(), bm);
        mFloat.setAlpha(200);
        mFloat.setBounds(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        // This is the touch offset inside the cell; for example, a press at (130, 90) on a cell
        // whose top-left is (100, 60) gives (30, 30), which is kept while moving.
        mOffX = mDownX - cell.getLeft();
        mOffY = mDownY - cell.getTop();
        getOverlay().add(mFloat);
        mDragPos = position;
        cell.setVisibility(INVISIBLE);
        if (getParent() != null) {
            // Stops parents such as a ScrollView from taking the following moves as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets GridView measure every row, so its height is the full
        // content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Only the cell under the drag stays hidden, also after the data was swapped.
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows adapter position getFirstVisiblePosition() + i; for example, with
            // first visible 4 and drag position 6, child 2 is hidden. When no drag is active, all
            // cells are visible.
            getChildAt(i).setVisibility(mFloat != null && getFirstVisiblePosition() + i == mDragPos ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Recorded before the drag check, because the long press fires later in this same gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
        }
        if (mFloat == null) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX(), y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int w = mFloat.getBounds().width(), h = mFloat.getBounds().height();
                // Keeps the snapshot's size and places its top-left at the finger minus the stored
                // offset.
                mFloat.setBounds(x - mOffX, y - mOffY, x - mOffX + w, y - mOffY + h);
                int p = pointToPosition(x, y);
                // pointToPosition gives INVALID_POSITION over gaps, and then nothing changes. Each
                // newly entered cell yields one onChange; for example, dragging from 2 across 3 to
                // 4 gives (2, 3) and then (3, 4).
                if (p != INVALID_POSITION && p != mDragPos) {
                    int from = mDragPos;
                    mDragPos = p;
                    if (mListener != null) {
                        mListener.onChange(from, p);
                    }
                    requestLayout();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getOverlay().remove(mFloat);
                mFloat = null;
                mDragPos = INVALID_POSITION;
                requestLayout();
                // The release reaches GridView as a cancel, so it ends its own touch handling
                // instead of treating the release as an item click.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                break;
        }
        return true;
    }

    public interface OnChanageListener {
        void onChange(int form, int to);
    }
}
