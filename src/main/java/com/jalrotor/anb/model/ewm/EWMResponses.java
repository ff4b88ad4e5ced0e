/*
 * Public-field data holder for a QR code path, share title, description, image and link, and a
 * promotion count.
 */
package com.jalrotor.anb.model.ewm;

public class EWMResponses {
    public Integer generalizeCount; //推广信息统计次数
    public Integer userId;
    public String qrCodeUrl; //二维码路径
    public String shareTitle;
    public String shareDesc;
    public String imgUrl;
    public String shareUrl;
}
