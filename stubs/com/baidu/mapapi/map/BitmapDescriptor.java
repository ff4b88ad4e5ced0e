// Stand-in for the Baidu map SDK (a renderer): a marker image, from a bitmap or a drawable resource.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    void showIn(ImageView view) {
        if (bitmap != null) view.setImageBitmap(bitmap);
        else view.setImageResource(resId);
    }

    /** Lets go of the bitmap; a marker view may be removed later (posted from a worker thread), so it is not recycled under it. */
    public void recycle() {
        bitmap = null;
    }
}
