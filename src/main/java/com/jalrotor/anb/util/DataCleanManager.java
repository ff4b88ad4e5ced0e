/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache, walking folders recursively.
 */
package com.jalrotor.anb.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

// 本地缓存（内部和外部 cache 目录）的大小和清除
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null folder or a plain file lists null and stops; otherwise contents are removed depth
        // first while the folder itself stays.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // A plain file lists null, so its own length is counted.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    // 0KB / x.xxKB / x.xxMB / x.xxGB
    private static String getFormatSize(double size) {
        // 3072 bytes give 3.00KB; 5242880 bytes are 5120 KB, divided once to 5.00MB; anything
        // under 1024 bytes gives 0KB, and GB is the largest unit.
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
