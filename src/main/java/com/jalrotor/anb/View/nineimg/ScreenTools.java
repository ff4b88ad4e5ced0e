/*
 * Lazily creates one process-wide instance that holds the application context, so a caller may
 * pass any context without it being kept. The instance reads the current display width in pixels.
 */
package com.jalrotor.anb.View.nineimg;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenTools {
    private static ScreenTools sInstance;
    private final Context mContext;

    private ScreenTools(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenTools instance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenTools(context);
        }
        return sInstance;
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }
}
