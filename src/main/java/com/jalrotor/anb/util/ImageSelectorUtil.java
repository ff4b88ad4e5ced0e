/*
 * Returns a configuration for the image picker. It allows multi-select of up to maxNum images,
 * offers a camera entry, preselects the paths in path, loads images with Glide, and shows a blue
 * title bar with white text.
 */
package com.jalrotor.anb.util;

import com.jalrotor.anb.R;
import com.jalrotor.anb.imageloader.GlideLoader;
import com.yancy.imageselector.ImageConfig;

import java.util.ArrayList;

public class ImageSelectorUtil {
    /**
     * code comes back as the request code of the picker result, which lets the caller tell which
     * request finished.
     */
    public static ImageConfig setImageConfig(int maxNum, int code, ArrayList<String> path) {
        return new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(AnbUtils.getResources().getColor(R.color.blue))
                .titleBgColor(AnbUtils.getResources().getColor(R.color.blue))
                .titleSubmitTextColor(AnbUtils.getResources().getColor(R.color.white))
                .titleTextColor(AnbUtils.getResources().getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(maxNum)
                .pathList(path)
                .filePath("/ImageSelector/Pictures")
                .showCamera()
                .requestCode(code)
                .build();
    }
}
