package com.jalrotor.anb.model;

import java.util.List;

public class HouseData {

    /**
     * houseId : 6
     * houseNo :
     * villageId : 1
     * villageNm : 撒吧
     * buildingId : 2
     * buildingNo :
     * floor : 6
     * onFloor : 6
     * storeyCount : 6
     * rooms : 6
     * toilets : 6
     * livings : 6
     * buildingArea : 6.6
     * buyYears : 6
     * orientationId : 6
     * orientationNm : 无
     * decorationConditionId : 6
     * decorationConditionNm : 无
     * deployId : e410b62bip3b-47bdd99t5d-adjo--.php
     * deployTypeId : 1
     * isOnly : 6
     * isExclusive : 0
     * deployStateId : 1
     * totalAmt : 6.6
     * price : 0
     * landlordUserId : 25
     * brokerUserId : 4
     * attentionUsers : 0
     * deployDt : 1441617928999
     * deployTitle : 撒大无
     * districtId : 1
     * districtNm : 徐汇区
     * plateId : 8
     * plateNm : 天都城
     * cityId : 2
     * headHmg :
     * userId : 4
     * coverImg :
     */

    public Long houseId;
    /**
     * houseNumb, landlordUserTel, brokerName, borkerTel and houseImgList2 are not in the sample
     * above.
     */
    public String houseNo;
    public Integer villageId;
    public String villageNm;
    /**
     * houseId and buildingId are Long, villageId is Integer.
     */
    public Long buildingId;
    public String buildingNo;
    public String houseNumb;
    public Integer floor;
    public Integer onFloor;
    public Integer storeyCount;
    public Integer rooms;
    public Integer toilets;
    public Integer livings;
    public Double buildingArea;
    public Integer buyYears;
    public Integer orientationId;
    public String orientationNm;
    public Integer decorationConditionId;
    public String decorationConditionNm;
    public String deployId;
    public Integer deployTypeId;
    /**
     * isOnly and isExclusive are Integer codes (6 and 0 in the sample), not booleans.
     */
    public Integer isOnly;
    public Integer isExclusive;
    public Integer deployStateId;
    public Double totalAmt;
    /**
     * price is sent on its own and is not derived from totalAmt. The sample has totalAmt 6.6 with
     * price 0, so check for zero before dividing by price.
     */
    public Double price;
    public Integer landlordUserId;
    public String landlordUserTel;
    public Integer brokerUserId;
    public String brokerName;
    public String borkerTel;
    public Integer attentionUsers;
    /**
     * A 13-digit value, so it needs Long.
     */
    public Long deployDt;
    public String deployTitle;
    public Integer districtId;
    public String districtNm;
    public Integer plateId;
    public String plateNm;
    public Integer cityId;
    public String headHmg;
    public Integer userId;
    public String coverImg;
    /**
     * This list is null when the response has no images.
     */
    public List<String> houseImgList2;

}
