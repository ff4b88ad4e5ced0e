/*
 * Forwards debug and error logs to Android Log only while AnbApplication.isLine is false. A null
 * message becomes placeholder text, and both methods return 0.
 */
package com.jalrotor.anb.util;

import android.util.Log;

import com.jalrotor.anb.AnbApplication;

public class LogUtils {


    public static int d(String tag, String msg) {
        if (!AnbApplication.isLine) {
            Log.d(tag, msg == null ? "数据为空" : msg);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (!AnbApplication.isLine) {
            Log.e(tag, msg == null ? "数据为空" : msg);
        }
        return 0;
    }
}
