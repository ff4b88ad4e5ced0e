/*
 * Shared settings result holding a file URL, an image URL and a running environment string, with
 * getters for all three.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Responses;

/**
 * 描述：公共配置
 */
public class CommonSettingResponses extends Responses{
    /**
     * fileUrl is public and can be read directly or through its getter; the other two are private
     * and read only through getters.
     */
    public String fileUrl;
    private String imageUrl;
    private String runningEnvironment;

    /**
     * This is the only constructor, and no setters exist, so the two private values are fixed when
     * the object is created.
     */
    public CommonSettingResponses(String fileUrl, String imageUrl, String runningEnvironment) {
        this.fileUrl = fileUrl;
        this.imageUrl = imageUrl;
        this.runningEnvironment = runningEnvironment;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRunningEnvironment() {
        return runningEnvironment;
    }

    @Override
    public String toString() {
        return "CommonSettingResponses{" +
                "fileUrl='" + fileUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", runningEnvironment='" + runningEnvironment + '\'' +
                '}';
    }
}
