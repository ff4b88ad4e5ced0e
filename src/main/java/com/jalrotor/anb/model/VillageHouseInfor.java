package com.jalrotor.anb.model;

/*楼盘基本信息*/
public class VillageHouseInfor {

    /**
     * districtId : 2         //行政区ID
     * plateId : 3            //板块ID
     * villageNm : 楼盘1       //楼盘名称
     * address : xxxxx        //楼盘地址
     * cityId : 2参量
     * districtId : 2参量
     * districtNm : xx        //地区名
     * plateId : 3参量
     * plateNm : xx           //板块名称
     * villageId : 21参量
     * villageNm : 1参量
     * greeningRate : 40      //绿化率
     * volumeRatio : 50       //容积率
     * householdsNumb : 500   //总户数
     * buildingsNumb : 10     //总楼栋数
     * latitude : 23.111      //纬度值
     * longitude : 23.222     //经度值
     * buildingYear : 2005    //楼龄
     * propertyTypeNm : 住宅  //物业类型
     * propertyCorp : xxx     //物业公司名称
     * propertyFee : 0.5      //物业费
     * parkingsNumb : 100     //总停车位
     * parkingFee : 400       //停车费
     * developer : xxx        //开发商
     * propertyTel : 212345   //物业电话
     * avgHousePrice : 2500   //在售平均价格
     * followNumb : 126
     */

    public Integer cityId;
    public Integer districtId;
    public String districtNm;
    public Integer plateId;
    public String plateNm;
    public Integer villageId;
    public String villageNm;
    public String address;
    public Double greeningRate;
    public Double volumeRatio;
    public Integer householdsNumb;
    public Integer buildingsNumb;
    /**
     * Coordinates are Double, e.g. 23.111 and 23.222 in the sample.
     */
    public Double latitude;
    public Double longitude;
    /**
     * buildingYear is a Long and holds 2005 in the sample.
     */
    public Long buildingYear;
    public String propertyTypeNm;
    public String propertyCorp;
    public Double propertyFee;
    /**
     * parkingsNumb is a String, unlike householdsNumb, so parse it before doing arithmetic.
     */
    public String parkingsNumb;
    public Double parkingFee;
    public String developer;
    public String propertyTel;
    public Double avgHousePrice;
    /**
     * systemTime is not in the sample and stays null when absent.
     */
    public Double systemTime;
    /**
     * followNumb is a Double, while the sample sends 126.
     */
    public Double followNumb;
}
