package com.jalrotor.anb.model;

import java.io.Serializable;

/*楼盘信息返回数据*/
public class VillageInfor implements Serializable {
    /**
     * "villageId"int 楼盘ID
     * "villageNm"string 楼盘名称
     * "districtId"int 行政区ID
     * "districtNm"string 地区名
     * "plateId"int 板块ID
     * "plateNm"string 板块名称
     * "address" string 楼盘地址
     * "avgHousePrice"int 报价
     * "greeningRate" int 绿化率
     * "volumeRatio"int 容积率
     * "householdsNumb"int 总户数
     */


    /**
     * districtId : 2
     * plateId : 3
     * villageNm : 楼盘1
     * address : xxxxx
     * cityId : 2参量
     * districtId : 2参量
     * districtNm : xx
     * plateId : 3参量
     * plateNm : xx
     * villageId : 21参量
     * villageNm : 1参量
     * greeningRate : null
     * volumeRatio : 1.341
     * householdsNumb : 2456
     */

    public Integer cityId;
    public Integer districtId;
    public String districtNm;
    public Integer plateId;
    public String plateNm;
    public Integer villageId;
    public String villageNm;
    public String address;
    /**
     * avgHousePrice is a Double.
     */
    public Double avgHousePrice;
    /**
     * The sample sends greeningRate as null, so check it before unboxing.
     */
    public Double greeningRate;
    public Double volumeRatio;
    public Integer householdsNumb;
    public String coverImg;//封面图标
    /**
     * isSelect is not a response key and stays false unless code sets it.
     */
    public boolean isSelect = false;
}
