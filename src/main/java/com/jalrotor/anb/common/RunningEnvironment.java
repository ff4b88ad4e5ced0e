/*
 * Fixed environment name and base addresses for web pages, images and files; fileUrl sits on the
 * same host as BaseUrl.url.
 */
package com.jalrotor.anb.common;

public interface RunningEnvironment {
    /*运行环境
    * debug
    * test
    * release
    * dev
    * */
    public static final String runningEnvironmentment = "release";

    public static final String h5Url = "http://m.housing.example";
    public static final String imageUrl = "http://image.housing.example";
    public static final String fileUrl = "http://api.housing.example/file";
}
