/*
 * Builds image addresses on the image server and display options for Universal Image Loader. An
 * address has the form host/first three characters of modeCode/modeCode plus a suffix, and an
 * empty modeCode is replaced by ANBANDROID. Each public option getter starts from a builder that
 * resets the view, adds one placeholder for loading, empty URI and failure, then adds the shared
 * caching settings.
 */
package com.jalrotor.anb.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jalrotor.anb.R;
import com.jalrotor.anb.common.Configs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载工具
 */
public class ImageUtil {

    public static String getImageLoaderUrl(String modeCode, String appCode) {
        // modeCode must have at least three characters or substring throws; the default name meets
        // this.
        modeCode = TextUtils.isEmpty(modeCode) ? "ANBANDROID" : modeCode;
        String imgfuwqu = "http://image.house-app.example";//图片服务器地址
        StringBuilder sb = new StringBuilder();
        // Here appCode is an extension after a dot, so modeCode ABCDEF with appCode png ends in
        // /ABC/ABCDEF.png. A null appCode appends the text null.
        sb.append(imgfuwqu).append("/").append(modeCode.substring(0, 3)).append("/").append(modeCode).append(".").append(appCode);
        return sb.toString();
    }

    public static String getImageLoaderUrl(String modeCode, int imgType) {
        return getImageLoaderUrl(modeCode, imgType, null);
    }

    public static String getImageLoaderUrl(String modeCode, int imgType, String appCode) {
        String imgfuwqu = "http://image.house-app.example";//图片服务器地址
        String url;
        modeCode = TextUtils.isEmpty(modeCode) ? "ANBANDROID" : modeCode;
        StringBuilder sb = new StringBuilder();
        sb.append(imgfuwqu).append("/").append(modeCode.substring(0, 3)).append("/").append(modeCode);
        // Without appCode the image type is ignored and .jpg is added directly.
        if (TextUtils.isEmpty(appCode)) {
            url = sb.append(".jpg").toString();
        } else {
            // For the four known types, appCode is appended with no separator before .jpg, so
            // HOUSE_IMG with appCode _s gives /ABC/ABCDEF_s.jpg. Unknown types drop appCode and
            // give /ABC/ABCDEF.jpg.
            switch (imgType) {
                case Configs.HOUSE_IMG:
                    url = getHouseImgUrl(sb, appCode).toString();
                    break;
                case Configs.BROKER_BG_IMG:
                    url = getBrokerImgUrl(sb, appCode).toString();
                    break;
                case Configs.USER_IMG:
                    url = getUserImgUrl(sb, appCode).toString();
                    break;
                case Configs.BROKER_IC_IMG:
                    url = getBrokerIcImgUrl(sb, appCode).toString();
                    break;
                default:
                    url = sb.append(".jpg").toString();
                    break;
            }
        }
        return url;
    }

    /**
     * Each of these helpers appends to the builder it receives and returns that same builder. As a
     * result, the switch branches build identical addresses.
     */
    private static StringBuilder getHouseImgUrl(StringBuilder str, String appCode) {
        str.append(appCode).append(".jpg");
        return str;
    }

    private static StringBuilder getBrokerImgUrl(StringBuilder str, String appCode) {
        str.append(appCode).append(".jpg");
        return str;
    }

    private static StringBuilder getBrokerIcImgUrl(StringBuilder str, String appCode) {
        str.append(appCode).append(".jpg");
        return str;
    }

    private static StringBuilder getUserImgUrl(StringBuilder str, String appCode) {
        str.append(appCode).append(".jpg");
        return str;
    }

    /**
     * resetViewBeforeLoading clears the target view before a load starts, so a reused view does
     * not briefly show its previous image.
     */
    public static DisplayImageOptions getImageLoaderOption() {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true);
        return setImageCach(setNormalOption(builder)).build();
    }

    public static DisplayImageOptions getHeadImgOption() {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true);
        return setImageCach(setUserHeadOption(builder)).build();
    }

    /**
     * islogin picks between the logged-in and logged-out main background placeholders; caching is
     * the same either way.
     */
    public static DisplayImageOptions getMainImageOption(boolean islogin) {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true);
        return islogin ? setImageCach(setMainBgLoginOption(builder)).build() :
                setImageCach(setMainBgUnLoginOption(builder)).build();
    }

    /**
     * Caches in memory and on disk, and rotates images by their EXIF orientation. It decodes as
     * RGB_565, which uses two bytes per pixel without alpha, half of what ARGB_8888 needs.
     */
    private static DisplayImageOptions.Builder setImageCach(DisplayImageOptions.Builder builder) {
        return builder.cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    // 头像占位图配置
    private static DisplayImageOptions.Builder setUserHeadOption(DisplayImageOptions.Builder builder) {
        return builder.showStubImage(R.drawable.me_icon)
                .showImageForEmptyUri(R.drawable.me_icon)
                .showImageOnFail(R.drawable.me_icon);
    }

    // 默认占位图配置
    private static DisplayImageOptions.Builder setNormalOption(DisplayImageOptions.Builder builder) {
        return builder.showStubImage(R.drawable.pic_black_big)
                .showImageForEmptyUri(R.drawable.pic_black_big)
                .showImageOnFail(R.drawable.pic_black_big);
    }

    private static DisplayImageOptions.Builder setMainBgLoginOption(DisplayImageOptions.Builder builder) {
        return builder.showStubImage(R.drawable.main_bg_islogin)
                .showImageForEmptyUri(R.drawable.main_bg_islogin)
                .showImageOnFail(R.drawable.main_bg_islogin);
    }

    private static DisplayImageOptions.Builder setMainBgUnLoginOption(DisplayImageOptions.Builder builder) {
        return builder.showStubImage(R.drawable.main_bg_unlogin)
                .showImageForEmptyUri(R.drawable.main_bg_unlogin)
                .showImageOnFail(R.drawable.main_bg_unlogin);
    }

}
