package com.jalrotor.anb.model;

/**
 * uchId is the same field sent by DelCollectRequests. Numeric fields are boxed and may be null.
 */
public class CollectInfor {
    public Integer uchId;
    //楼盘ID
    public Integer villageId;
    //楼盘名称
    public String villageNm;
    //区域名称
    public String districtNm;
    //板块名称
    public String plateNm;
    //经纪人ID
    public Integer brokerUserId;
    //经纪人名称
    public String brokerName;
    public String headImg;
    //租售方式 1 出售||2出租
    public Integer collectType;
    //发布id
    public String deployId;
    public String villageAddress;
    //封面图
    public String coverImg;
    //建筑面积
    public Double buildingArea;
    //单价
    public Double price;
    //小区均价
    public Double avgHousePrice;
    //层数
    public Integer storeyCount;
    //总价
    public Double totalAmt;
    //楼层
    public Integer floor;
    //发布时间
    public Long deployDt;
    //厅数
    public Integer livings;
    //室数
    public Integer rooms;
    //卫数
    public Integer toilets;
    //经纪人电话
    public String borkerTel;
}
