/*
 * One service application entry: message id, image, service name, send time and the sender's
 * profile.
 */
package com.jalrotor.anb.main.Bean;

public class ServiceApply {

    public Long msgId;
    public String imageId;
    public String serviceNm;
    public Long sendTime;
    public String fullName;
    public Integer userId;
    public String userStatusNm;
    public String headImg;

}
