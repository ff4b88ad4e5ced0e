/*
 * Wraps one private preferences file named by ANB behind static savers and getters for strings,
 * booleans and ints. Every method first creates the shared sp instance if it is still null, so any
 * of them may be called first. AnbUtils.getContext must already return a context by then. Saves
 * and removes go through commit, which writes to disk before returning.
 */
package com.jalrotor.anb.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtil {

    /**
     * Cached instance shared by all methods, filled lazily on first use.
     */
    private static SharedPreferences sp;

    private static String ANB = "anbconfig";

    // 获取sp
    public static SharedPreferences getSPF() {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        return sp;
    }

    // 存入数据
    public static void saveString(String key, String value) {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        // commit returns whether the write succeeded, but that result is discarded here.
        sp.edit().putString(key, value).commit();
    }

    // 获取数据
    public static String getString(String key, String defStr) {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        // Returns defStr when the key is absent.
        return sp.getString(key, defStr);
    }

    // 保存boolean值到本地
    public static void saveBoolean(String key, boolean value) {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).commit();
    }

    // 从本地获取boolean值
    public static boolean getBoolean(String key, boolean defValue) {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defValue);
    }

    // 保存int到本地
    public static void saveInt(String key, int value) {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).commit();
    }

    // 从本地获取int值
    public static int getInt(String key, int defValue) {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defValue);
    }

    // 清除本地内容
    public static void remove(String key) {
        if (sp == null) {
            sp = AnbUtils.getContext().getSharedPreferences(ANB, Context.MODE_PRIVATE);
        }
        // Removing an absent key leaves the file unchanged.
        sp.edit().remove(key).commit();
    }
}
