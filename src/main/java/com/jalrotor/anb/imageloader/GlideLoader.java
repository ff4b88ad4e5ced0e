/*
 * Adapts the image selector's ImageLoader to Picasso, loading each local file path into the given
 * view.
 */
package com.jalrotor.anb.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.yancy.imageselector.ImageLoader;

import java.io.File;

/**
 * 图片选择器的图片加载（本地文件，经 Picasso 加载）
 */
public class GlideLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // fit() waits until the view is measured, and centerCrop then fills it edge to edge.
        Picasso.with(context).load(new File(path)).fit().centerCrop().into(imageView);
    }
}
