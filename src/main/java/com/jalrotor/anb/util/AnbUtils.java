/*
 * Static helpers built on one application Context that init stores: resource, dimension and
 * system-service lookups all go through it, so init must run before any of them. The class also
 * formats dates and phone numbers, runs work on the main thread, picks a device id and deletes the
 * stored user data.
 */
package com.jalrotor.anb.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalrotor.anb.db.UserGreenDaoHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class AnbUtils {
    private static Context sContext;
    /**
     * Bound to the main looper so runInMainThread can hand work over from any other thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private AnbUtils() {
    }

    /*AnbApplication.onCreate 里最先调用*/
    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    // 在主线程执行
    public static void runInMainThread(Runnable r) {
        // On the main thread the work runs at once and synchronously; elsewhere it is queued and
        // this returns immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int getDimens(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    // yyyy年M月d日
    public static String formDate(long time) {
        return formDate(time, "yyyy年M月d日");
    }

    public static String formDate(long time, String pattern) {
        // A new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    // 138****5678
    public static String hidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Numbers shorter than 7 characters come back unmasked.
        if (phone.length() < 7) {
            return phone;
        }
        // 13800000000 keeps its first three and last four digits: "138****0000".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static boolean isMobile(String phone) {
        // Eleven digits, starting with 1 and then 3 to 9; null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isOnline() {
        return NetUtil.checkNetworkState();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            // API 29+ 不再允许读取 IMEI
        }
        // Falls back from the telephony id to ANDROID_ID when the first is missing or denied.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // Last resort: a random 32-character hex id, new on each call because nothing stores
            // it.
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }

    // 清除本地登录信息（自己的用户数据），设备信息和其他设置保留
    public static void loginOut() {
        UserGreenDaoHelp.deleteAllData();
    }
}
