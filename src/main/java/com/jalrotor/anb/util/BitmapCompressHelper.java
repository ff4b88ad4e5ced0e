/*
 * Shrinks images before upload: each path is decoded with a power-of-two sample size, scaled so
 * its long side fits the limit, rotated by its EXIF angle and written as a new JPEG in the cache.
 * The list form keeps the input order, and an image that cannot be decoded or written comes back
 * as its original file.
 */
package com.jalrotor.anb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.jalrotor.anb.common.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

// 上传前压缩图片：按比例缩小、旋转回正，写成新的 jpg（原图不动）
public class BitmapCompressHelper {
    private static BitmapCompressHelper instance;

    public static synchronized BitmapCompressHelper getInstance() {
        if (instance == null) {
            instance = new BitmapCompressHelper();
        }
        return instance;
    }

    // 按输入顺序返回；解析失败的图片用原文件占位
    public List<File> compressImage(List<String> paths, int type) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(compressImage(path, type));
        }
        return files;
    }

    // type 2（经纪人背景图）最长边 1920，其他 1280
    public File compressImage(String path, int type) {
        int maxSide = type == Configs.BROKER_BG_IMG ? 1920 : 1280;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without loading any pixels.
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample while the halved size still reaches maxSide: 4000 px with a limit of
        // 1280 stops at 2, decoding about 2000 px.
        while (longSide / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Also reached when the bounds decode failed, since sizes of 0 leave the sample at 1.
        if (bitmap == null) {
            return new File(path);
        }
        // Finishes the exact fit, 1280 / 2000 = 0.64, and is capped at 1 so small images are never
        // enlarged.
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(getBitmapDegree(path));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Uses the external cache, or the internal one when that is unavailable; these are the
        // folders DataCleanManager empties.
        File dir = AnbUtils.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = AnbUtils.getContext().getCacheDir();
        }
        // nanoTime keeps each output name distinct.
        File out = new File(dir, "compress_" + System.nanoTime() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            result.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            return new File(path);
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception ignored) {
            }
            // createBitmap may hand back the source itself when nothing changes, so that bitmap is
            // recycled only once.
            if (result != bitmap) result.recycle();
            bitmap.recycle();
        }
        return out;
    }

    // 读取图片的旋转角度
    public int getBitmapDegree(String path) {
        // Only the three plain rotations map to angles; every other orientation and any read error
        // give 0.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            LogUtils.e("BitmapCompressHelper", e.toString());
        }
        return 0;
    }
}
