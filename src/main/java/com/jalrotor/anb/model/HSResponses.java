package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

/**
 * With pageSize 1 and recordCount 3, the sample spans 3 pages. currentIndex 0 is the first item.
 */
public class HSResponses {

    /**
     * page : {"pageSize":1,"currentPage":1,"recordCount":3,"currentIndex":0,"cacheUrl":"list-countHouse"}
     * list : [{"houseNo":"房号21","rooms":111,"toilets":111,"livings":111,"buildingArea":100.1,"buyYears":111,"floor":2,"totalAmt":33.2,"price":222.222,"attentionUsers":111,"deployId":"1","deployDt":1440349332558,"deployTitle":"标题","buildingId":21}]
     */

    public PageInfor page;

    /**
     * storeyCount : 2
     * houseNo : 房号21
     * rooms : 111    //房屋间数
     * toilets : 111  //卫生间数
     * livings : 111  //厅数
     * buildingArea : 100.1
     * buyYears : 111
     * floor : 2
     * totalAmt : 33.2
     * price : 222.222       //单价
     * attentionUsers : 111
     * deployId : 1          //发布唯一Id
     * deployDt : 1440349332558   //发布时间
     * deployTitle : 标题
     * buildingId : 21
     * villageId : 21              //楼盘ID
     * coverImg : "d08read-read-png.png"   //封面图标
     */

    public List<HSInfor> list;


}
