/*
 * House listing inside a claimed village, with layout counts, floor data, prices, publish state,
 * attention count and publish time.
 */
package com.jalrotor.anb.model;

public class ClaimVillageHouse {
    public Integer houseId;
    public String houseNo;
    public Integer buildingId;
    public String buildingNo;
    public Double buildingArea;
    public Double totalAmt;
    public String coverImg;
    public Integer rooms;
    public Integer livings;
    public Integer toilets;
    public Integer floor;
    public Integer onFloor;
    /**
     * price and totalAmt are both received as they are; neither is derived from the other here.
     */
    public Double price;
    public Integer isOnly;
    public Integer storeyCount;
    public String deployId;
    public Integer landlordUserId;
    //发布状态
    public Integer deployStateId;
    public String deployTitle;
    //有关注房源的人数
    public Integer attentionUsers;
    //发布时间
    public Long deployDt;
    public String villageNm;
    public Integer villageId;
    public Integer buyYears;
    public String deployStateNm;
}
