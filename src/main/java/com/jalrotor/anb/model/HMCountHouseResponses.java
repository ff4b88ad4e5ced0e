package com.jalrotor.anb.model;

/**
 * One map point: recordCount listings for one area, plate or village at the given longitude and
 * latitude.
 */
public class HMCountHouseResponses {


    /**
     * itemId :          //项目（地区板块 楼盘）ID
     * name :           //项目（板块 楼盘）名称
     * recordCount : 1  //数量
     * longitude :      //经度
     * latitude :       //纬度
     */

    public Integer itemId;
    public String name;
    public Long recordCount;
    public Double longitude;
    public Double latitude;
}
