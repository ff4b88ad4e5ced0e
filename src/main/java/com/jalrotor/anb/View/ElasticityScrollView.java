/*
 * Gives the single content child an elastic overscroll by translating it. When the content is at
 * the top and the finger moves down, or at the bottom and it moves up, each move adds half its
 * distance to the child's translationY and the event is consumed. When the translation comes back
 * to zero, the ScrollView gets a synthetic down, so its own scrolling continues from that point.
 * Release animates the translation back to zero over 300 ms.
 */
package com.jalrotor.anb.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView with a rubber band: dragging past the top or bottom shifts the content by half the
 * distance, and it slides back on release.
 */
public class ElasticityScrollView extends ScrollView {
    /**
     * -1 means no down has been seen, so the first move adds 0; it is reset to -1 on up and
     * cancel.
     */
    private float mLastY = -1;

    public ElasticityScrollView(Context context) {
        super(context);
    }

    public ElasticityScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = ev.getY();
                    float dy = mLastY < 0 ? 0 : y - mLastY;
                    mLastY = y;
                    float t = child.getTranslationY();
                    boolean top = getScrollY() <= 0;
                    // For example, with a 1500 px child in a 1000 px view, the bottom is reached
                    // at scrollY 500.
                    boolean bottom = getScrollY() >= child.getMeasuredHeight() - getHeight();
                    // Once the child is translated, every move comes through here in either
                    // direction, so the content is pushed back before scrolling starts again.
                    if (t != 0 || (top && dy > 0) || (bottom && dy < 0)) {
                        float nt = t + dy / 2;
                        // A product below zero means the sign would flip; for example, t = 10 and
                        // dy = -30 give nt = -5, which becomes 0.
                        if (t * nt < 0) {
                            nt = 0; // do not pass the rest position
                        }
                        child.setTranslationY(nt);
                        if (nt == 0 && t != 0) {
                            // Back at rest: the normal scroll restarts from this point.
                            MotionEvent down = MotionEvent.obtain(ev);
                            down.setAction(MotionEvent.ACTION_DOWN);
                            super.onTouchEvent(down);
                            down.recycle();
                        }
                        // Consumes the move while the child is or was displaced, so the ScrollView
                        // does not also scroll on it.
                        if (t != 0 || nt != 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastY = -1;
                    if (child.getTranslationY() != 0) {
                        child.animate().translationY(0).setDuration(300).start();
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
