/*
 * Public-field row of the village list: name, cover, build year, houses on sale, distance, average
 * price, village id, district and plate names.
 */
package com.jalrotor.anb.model.selectlist;

/**
 * 功能描述：选房 楼盘列表
 */
public class NewVillageInfor {
    public String villageNm;
    public String coverImg;
    public Integer buildingYear;
    public Integer houses; //在售房源数量
    public Double distance; //距离
    public Double avgHousePrice; //人气房表均价
    public Integer villageId; //楼盘ID
    public String districtNm;
    public String plateNm;
}
