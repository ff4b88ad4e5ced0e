/*
 * Village entry for nearby listings, adding owner profile, house count, build year, cover image,
 * coordinates and distance.
 */
package com.jalrotor.anb.main.Bean;

public class NearVillageInfor extends MainVillageInfor {

    public String headImg;
    public Integer houses;
    public String userStatusNm;
    public Integer userId;
    public String fullName;
    public Double latitude; // 纬度
    public Double longitude;// 经度
    public Integer buildingYear;
    public String coverImg;
    public Double distance;

}
