/*
 * Callback receiving the context and image view of a tapped image.
 */
package com.jalrotor.anb.View.nineimg;

import android.content.Context;
import android.widget.ImageView;

public interface ItemImageClickListener {
    void onItemImageClick(Context context, ImageView imageView);
}
