package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

/*委托房源列表返回数据响应*/
public class EntrustHouseResponse {


    /**
     * page : {"pageSize":10,"currentPage":1,"recordCount":1,"currentIndex":0,"cacheUrl":"list_house_infor"}
     * list : [{"houseId":3,"villageId":1,"villageNm":"楼盘名称","coverImg":"chosen_village_top_png.png","brokerName":"张三","attentionUsers":0,"houseNo":"房号","rooms":1,"toilets":1,"livings":2,"buildingArea":100.2,"buyYears":111,"floor":1,"totalAmt":141,"price":141,"isOnly":0,"deployId":"414t234pt3-jmdfg-fbnf-b48d4c10dbd1","deployDt":1440156000000,"deployTitle":"发布标题","decorationConditionId":1,"storeyCount":6,"buildingId":3,"headHmg":"220"}]
     */

    public PageInfor page;
    /**
     * houseId : 3
     * villageId : 1
     * villageNm : 楼盘名称
     * coverImg : chosen_village_top_png.png
     * brokerName : 张三
     * attentionUsers : 0
     * houseNo : 房号
     * rooms : 1
     * toilets : 1
     * livings : 2
     * buildingArea : 100.2
     * buyYears : 111
     * floor : 1
     * totalAmt : 141
     * price : 141
     * isOnly : 0
     * deployId : 414t234pt3-jmdfg-fbnf-b48d4c10dbd1
     * deployDt : 1440156000000
     * deployTitle : 发布标题
     * decorationConditionId : 1
     * storeyCount : 6
     * buildingId : 3
     * headHmg : 220
     */

    public List<EntrustManHouseInfor> list;


}
