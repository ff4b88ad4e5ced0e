// Stand-in for the yancy image selector (a picker over the device's storage): how the picker looks and picks.
package com.yancy.imageselector;

import java.util.ArrayList;

public class ImageConfig {
    final ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    boolean mutiSelect;
    int maxSize = 9;
    ArrayList<String> pathList;
    int requestCode;

    private ImageConfig(ImageLoader loader) {
        this.loader = loader;
    }

    public static class Builder {
        private final ImageConfig config;

        public Builder(ImageLoader loader) {
            config = new ImageConfig(loader);
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int max) {
            config.maxSize = max;
            return this;
        }

        /** Paths picked before, shown as already selected. */
        public Builder pathList(ArrayList<String> paths) {
            config.pathList = paths;
            return this;
        }

        /** Folder for camera shots; this picker has no camera entry, so it is not used. */
        public Builder filePath(String path) {
            return this;
        }

        /** This picker has no camera entry. */
        public Builder showCamera() {
            return this;
        }

        public Builder requestCode(int code) {
            config.requestCode = code;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
