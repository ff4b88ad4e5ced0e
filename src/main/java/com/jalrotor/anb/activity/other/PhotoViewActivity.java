/*
 * Shows a full-screen pager of images, one zoomable view per page, with a position counter that
 * the page-change listener keeps in step. An entry starting with http is used as the URL; any
 * other entry is turned into a loader URL from an id. Each page's ZoomImageView keeps its own
 * scale and matrix: gestures change the matrix, fixMatrix clamps it against the view bounds, and
 * taps either close the activity or reset the zoom.
 */
package com.jalrotor.anb.activity.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏查看图片：extras "urls"(图片id数组) 与 "index"(先显示的位置)。
 * Pinch to zoom, drag when zoomed, double tap to reset, tap to close.
 */
public class PhotoViewActivity extends Activity {

    private String[] urls;
    private TextView mTv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayExtra("urls");
        // With no urls there is nothing to show, so the activity closes before any layout is set.
        if (urls == null || urls.length == 0) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_view);
        mTv_index = (TextView) findViewById(R.id.tv_photo_view_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_photo_view);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ZoomImageView imageView = new ZoomImageView(PhotoViewActivity.this);
                String url = urls[position].startsWith("http") ? urls[position] : ImageUtil.getImageLoaderUrl(urls[position], 4);
                ImageLoader.getInstance().displayImage(url, imageView, ImageUtil.getImageLoaderOption());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An index outside the array is clamped; for example, index 7 with five urls opens the
        // fifth page. The counter is set directly because selecting page 0 on a new pager is no
        // change, so the listener would not fire.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), urls.length - 1));
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        mTv_index.setText((position + 1) + "/" + urls.length);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including a single tap on an image, uses no enter animation and the
        // zoom-out exit animation.
        overridePendingTransition(0, R.anim.zoom_scale_out);
    }

    /**
     * Zooms through the image matrix, so touch coordinates stay in screen space.
     */
    private class ZoomImageView extends ImageView {
        private final Matrix matrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        /**
         * This is the zoom relative to the fitted image, kept between 1 and 4.
         */
        private float scale = 1f;

        ZoomImageView(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (getDrawable() == null) return false;
                    // On the first pinch, the matrix that the view computed for its fitted scale
                    // type is copied, so switching to MATRIX leaves the picture where it was.
                    if (getScaleType() != ScaleType.MATRIX) {
                        matrix.set(getImageMatrix());
                        setScaleType(ScaleType.MATRIX);
                    }
                    // The clamped factor is applied as a ratio of new scale to old scale. At scale
                    // 3, a factor of 2 clamps to 4, so the matrix grows by 4/3 around the pinch
                    // focus.
                    float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                    matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                    scale = newScale;
                    fixMatrix();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    finish();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Returning to FIT_CENTER lets the view recompute its own fit, and the next
                    // pinch copies that matrix again.
                    scale = 1f;
                    setScaleType(ScaleType.FIT_CENTER);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Drags on an unzoomed image are declined, so the pager can use them to change
                    // page.
                    if (scale <= 1f) return false;
                    matrix.postTranslate(-distanceX, -distanceY);
                    fixMatrix();
                    return true;
                }
            });
        }

        /* keeps a zoomed image covering the view, and centres a side smaller than the view */
        private void fixMatrix() {
            // The drawable's bounds are mapped through the matrix into view space, and the result
            // is then shifted by the correction for each axis.
            RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(edge(rect.left, rect.right, getWidth()), edge(rect.top, rect.bottom, getHeight()));
            setImageMatrix(matrix);
        }

        private float edge(float start, float end, int size) {
            // A side no larger than the view is centred: an image spanning 100..300 in a 500-wide
            // view is shifted by (500-100-300)/2 = 50, to 150..350. A larger side is moved only
            // when it leaves a gap at its start or its end.
            if (end - start <= size) return (size - start - end) / 2;
            if (start > 0) return -start;
            if (end < size) return size - end;
            return 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // While zoomed or pinching, the pager must not take the gesture as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Consuming every event keeps the whole gesture, including later pointers, going to
            // this view's detectors.
            return true;
        }
    }
}
