/*
 * Public-field row of the popular-house list: listing id, cover, village, price and amount, room
 * counts, area, floor, labels, exclusivity and deploy time, with no behavior of its own.
 */
package com.jalrotor.anb.model.selectlist;

/**
 * 功能描述：人气楼房列表
 */
public class NewHouseInfor {
    public String deployId;
    public String coverImg;
    public String villageNm;
    public Double totalAmt;
    public Integer rooms;
    public Integer livings;
    public Integer toilets;
    public Double buildingArea;
    public Integer storeyCount;
    public String floorNm;
    public String labels; //日期一个月以内，显示NEW 精装修 没有家具；显示在户型和楼层字段左下角，并且显示在户型背景区域。
    public Double price;
    public Integer isExclusive;
    public Integer villageId; //楼盘名称，跳转楼盘ID；
    public long deployDt;
}
