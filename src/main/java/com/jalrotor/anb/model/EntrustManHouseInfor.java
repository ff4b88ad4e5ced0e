package com.jalrotor.anb.model;

import java.io.Serializable;
import java.util.List;

/*委托人放出租房源信息*/
public class EntrustManHouseInfor implements Serializable {

    /**
     * houseId : 3   //房源ID
     * villageId : 1 //楼盘ID
     * villageNm : 楼盘名称 //楼盘名称
     * coverImg : chosen_village_top_png.png   //缩略图ID
     * brokerName : 张三 //经纪人名称
     * attentionUsers : 0    //关注人数
     * houseNo : 房号//房号
     * rooms : 1 //房间数
     * toilets : 1//卫生间
     * livings : 2//客厅
     * buildingArea : 100.2 //房源面积
     * buyYears : 111    //购置年份
     * floor : 1    //楼层
     * totalAmt : 141  //总价
     * price : 141   //平均价格
     * isOnly : 0    //是否惟一
     * deployId : 414t234pt3-jmdfg-fbnf-b48d4c10dbd1//发布唯一ID
     * deployDt : 1440156000000 //发布时间
     * deployTitle : 发布标题   //发布标题
     * decorationConditionId : 1//房源装修状态
     * storeyCount : 6    //总层数
     * buildingId : 3    //楼栋ID
     * headHmg : 220    //房源大切图
     * districtId : 2      //行政区ID
     * districtNm :徐汇      //行政区名称
     * plateId : 2           //板块ID
     * plateNm :莲花路      //板块名称
     * cityId : 1             //首府ID
     */

    public Long houseId;
    /**
     * Java serialization also writes houseImgList2, so the List put there must itself be
     * serializable for this class to serialize.
     */
    public Integer villageId;
    public String villageNm;
    public String coverImg;
    public String brokerName;
    public Integer attentionUsers;
    public String houseNo;
    public Integer rooms;
    public Integer toilets;
    public Integer livings;
    public Double buildingArea;
    public Integer buyYears;
    public Integer floor;
    /**
     * Both are Double. totalAmt is not computed from price and buildingArea here; the sample has
     * 141 for both.
     */
    public Double totalAmt;
    public Double price;
    /**
     * isOnly is an Integer flag, 0 in the sample, not a boolean.
     */
    public Integer isOnly;
    public String deployId;
    /**
     * A 13-digit value such as 1440156000000 exceeds the int limit of 2147483647, hence Long.
     */
    public Long deployDt;
    public String deployTitle;
    public Integer decorationConditionId;
    public Integer storeyCount;
    public Long buildingId;
    public String headHmg;
    public Integer districtId;
    public String districtNm;
    public Integer plateId;
    public String plateNm;
    public Integer cityId;

    /**
     * The fields from here on are not in the sample list above and stay null when the response
     * lacks them.
     */
    public Integer orientationId;
    public String orientationNm;
    public String decorationConditionNm;
    public String borkerTel;
    public Integer landlordUserId;
    public Integer brokerUserId;
    public List<String> houseImgList2;

    //楼号
    public String buildingNo;
    public Integer onFloor;
    public String houseNumb;
    public Integer deployStateId;
    public Integer eployTypeId;


}
