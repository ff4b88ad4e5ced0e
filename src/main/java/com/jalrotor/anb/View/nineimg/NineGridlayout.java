/*
 * Lays out up to nine square image thumbnails in a grid that takes its width from the parent.
 * setImagesData reuses, adds or trims child ImageViews to match the list, tags each child with its
 * index, loads its image and requests layout. columns and cellSize derive the grid shape from the
 * child count, and both onMeasure and onLayout use them, so the measured height and the cell
 * positions agree.
 */
package com.jalrotor.anb.View.nineimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.ImageUtil;

import java.util.List;

/**
 * Up to nine thumbnails of image ids in a grid: one large cell, one row of 2-3, 2x2 for four,
 * otherwise three columns. Each child's tag is its Integer index; the grid's own tag is left to
 * the caller.
 */
public class NineGridlayout extends ViewGroup {
    private final int mGap;
    private ItemImageClickListener mListener;
    /**
     * One listener is shared by every child and passes the tapped view, whose tag holds its index,
     * to the registered callback; taps are ignored while no callback is set.
     */
    private final OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemImageClick(getContext(), (ImageView) v);
            }
        }
    };

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setItemImageClickListener(ItemImageClickListener l) {
        mListener = l;
    }

    public void setImagesData(List<String> images) {
        // A list longer than nine is cut to its first nine images, and null clears the grid.
        // Surplus children are removed from the end, so the children that remain keep their
        // indices.
        int n = images == null ? 0 : Math.min(images.size(), 9);
        while (getChildCount() > n) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < n; i++) {
            ImageView iv;
            if (i < getChildCount()) {
                iv = (ImageView) getChildAt(i);
            } else {
                iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(mClick);
                addView(iv);
            }
            iv.setTag(i);
            PicassoUtil.setViewImage(ImageUtil.getImageLoaderUrl(images.get(i), Configs.BROKER_IC_IMG, Configs.IC_MAX_IMG), iv);
        }
        requestLayout();
    }

    private int columns() {
        int n = getChildCount();
        // One to three images sit in a single row, four form a 2x2 block, and five to nine use
        // three columns.
        return n == 4 ? 2 : Math.min(n, 3);
    }

    private int cellSize(int width) {
        // A cell is a third of the width left after two gaps, and a lone image spans two cells
        // plus the gap between them. For example, width 300 and gap 4 give (300-8)/3 = 97, or 198
        // for a single image.
        int cell = (width - 2 * mGap) / 3;
        return getChildCount() == 1 ? 2 * cell + mGap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = getChildCount();
        int height = 0;
        if (n > 0) {
            int cell = cellSize(width);
            // This is ceiling division: seven images in three columns give three rows, so the
            // height is three cells plus two gaps.
            int rows = (n + columns() - 1) / columns();
            height = rows * cell + (rows - 1) * mGap;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < n; i++) {
                getChildAt(i).measure(spec, spec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            // Cells fill row by row from the top-left; with three columns, index 4 lands in column
            // 1 of row 1, one cell plus one gap in from each edge.
            int left = (i % cols) * (cell + mGap);
            int top = (i / cols) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
