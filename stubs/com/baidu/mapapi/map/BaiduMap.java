// Stand-in for the Baidu map SDK (a renderer): keeps the map status, the markers and the listeners
// of one MapView; places points by web-mercator arithmetic (256 px world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Markers may be added from worker threads; their views are made on the main thread. */
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    private LatLng target = new LatLng(31.2304, 121.4737);
    private float zoom = 12;
    private boolean notifyPending;
    private OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerListener;
    OnMapRenderCallback renderCallback;

    /** One report per turn of the main loop, with the status as it is by then (like the end of an animation). */
    private final Runnable notifyStatus = new Runnable() {
        @Override
        public void run() {
            notifyPending = false;
            if (statusListener == null) return;
            MapStatus status = getMapStatus();
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    };

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, bound());
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update.target, update.zoom);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Jumps to the new status at once, whereas the Baidu SDK animates the change over time.
        apply(update.target, update.zoom);
    }

    void zoomBy(float delta) {
        apply(null, zoom + delta);
    }

    private void apply(LatLng newTarget, float newZoom) {
        LatLng t = newTarget != null ? newTarget : target;
        float z = Float.isNaN(newZoom) ? zoom : Math.max(3, Math.min(21, newZoom));
        if (t.latitude == target.latitude && t.longitude == target.longitude && z == zoom) return;
        target = t;
        zoom = z;
        onMain(view.relayout);
        if (!notifyPending) {
            notifyPending = true;
            main.post(notifyStatus);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        onMain(view.syncMarkers);
        return marker;
    }

    public void clear() {
        markers.clear();
        onMain(view.syncMarkers);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    /** No location dot is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The data is dropped, whereas the Baidu SDK uses it to place the location layer on the map.
     */
    public void setMyLocationData(MyLocationData data) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    private static double x(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    private static double y(double latitude, double world) {
        double s = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    private static LatLng unproject(double x, double y, double world) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
    }

    /** Screen position of a point inside the view. */
    Point toScreen(LatLng p) {
        double w = worldSize();
        return new Point((int) Math.round(view.getWidth() / 2.0 + x(p.longitude, w) - x(target.longitude, w)),
                (int) Math.round(view.getHeight() / 2.0 + y(p.latitude, w) - y(target.latitude, w)));
    }

    private LatLngBounds bound() {
        int width = view.getWidth(), height = view.getHeight();
        if (width == 0 || height == 0) { // not laid out yet: assume a full-screen map
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        double w = worldSize(), cx = x(target.longitude, w), cy = y(target.latitude, w);
        return new LatLngBounds(unproject(cx + width / 2.0, cy - height / 2.0, w),
                unproject(cx - width / 2.0, cy + height / 2.0, w));
    }
}
