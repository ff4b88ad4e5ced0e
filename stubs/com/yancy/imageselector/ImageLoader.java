// Stand-in for the yancy image selector (a picker over the device's storage): loads one image into a cell.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
