// Stand-in for the Baidu map SDK (a renderer): a view group that shows its BaiduMap's markers as
// ImageViews placed by their LatLng, with optional zoom controls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * Markers are ImageViews laid out with their bottom centre at map.toScreen of their LatLng, unlike
 * the Baidu SDK, which draws them into its own rendered map.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    private boolean rendered;

    final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    /** Main thread: drops the views of removed markers and adds views for new ones. */
    final Runnable syncMarkers = new Runnable() {
        @Override
        public void run() {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                Object tag = getChildAt(i).getTag();
                if (tag instanceof Marker && !map.markers.contains(tag)) removeViewAt(i);
            }
            for (final Marker m : map.markers) {
                if (m.view != null) continue;
                m.view = new ImageView(getContext());
                m.view.setTag(m);
                if (m.icon != null) m.icon.showIn(m.view);
                m.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (map.markerListener != null) map.markerListener.onMarkerClick(m);
                    }
                });
                int index = 0; // above lower zIndex markers, below the zoom controls
                while (index < getChildCount() && getChildAt(index).getTag() instanceof Marker
                        && ((Marker) getChildAt(index).getTag()).zIndex <= m.zIndex) index++;
                addView(m.view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(-1);
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Empty here, while the Baidu SDK's MapView needs onResume and onPause to resume and pause its
     * map drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) continue;
            Point p = map.toScreen(((Marker) child.getTag()).position);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y); // anchored at its bottom centre
        }
        // Fires the render callback once, after the first layout, since no map is drawn.
        if (!rendered) {
            rendered = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.renderCallback != null) map.renderCallback.onMapRenderFinished();
                }
            });
        }
    }
}
