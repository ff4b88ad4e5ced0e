// Stand-in for the Baidu location SDK (a device): start() delivers the configured fix to each
// listener on the main thread, then again every scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(option.needAddress);
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                if (!started) return;
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    /**
     * The context is ignored here, whereas the Baidu SDK's client uses it to reach its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }
}
