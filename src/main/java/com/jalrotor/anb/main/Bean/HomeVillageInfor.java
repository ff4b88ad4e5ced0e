/*
 * Village record extended with the user's profile, mobile number, coordinates and trade count.
 */
package com.jalrotor.anb.main.Bean;

public class HomeVillageInfor extends MainVillageInfor {

    public String headImg;
    public String userStatusNm;
    public String fullName;
    public Integer userId;
    public String mobile;
    public Double latitude; // 纬度
    public Double longitude;// 经度
    public Integer tradeCount;

}
