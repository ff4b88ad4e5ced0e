package com.jalrotor.anb.model;

/*地图楼盘信息*/
public class HoseMapVillageInfor {


    /**
     * buildingYear : 50    //楼龄
     * followNumb : 126     //关注人数
     * isCollection : 1     //是否收藏 1表示未收藏 2表示已收藏
     * salesCount : 150     //出售房源数
     * uchId : 7          //楼盘拼音ID
     * villageId : 1      //楼盘ID
     * villageNm : 凯德新城 //楼盘名称
     */

    public Integer buildingYear;
    /**
     * buildingYear is 50 in the sample, a count of years.
     */
    public Integer followNumb;
    /**
     * 0 means not collected, and any other value collected. The field is an Integer, and unboxing a
     * null throws.
     */
    public Integer isCollection;
    public Integer salesCount;
    public Integer uchId;
    public Integer villageId;
    public String villageNm;
}
