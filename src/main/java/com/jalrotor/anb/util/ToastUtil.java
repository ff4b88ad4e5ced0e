/*
 * Shows short toasts from any thread by posting the work to the main thread. It reuses one Toast,
 * so a new message replaces the visible text instead of queuing another toast.
 */
package com.jalrotor.anb.util;

import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mNormalToast;

    public static void toast(final int strRes) {
        toast(AnbUtils.getString(strRes));
    }

    public static void toast(final String str) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty text shows nothing.
                if (!TextUtils.isEmpty(str)) {
                    if (mNormalToast == null) {
                        mNormalToast = Toast.makeText(AnbUtils.getContext(), "", Toast.LENGTH_SHORT);
                    }
                    mNormalToast.setText(str);
                    mNormalToast.show();
                }
            }
        });
    }

}
