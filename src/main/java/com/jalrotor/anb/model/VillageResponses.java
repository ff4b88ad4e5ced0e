package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

/*获取楼盘返回实体*/
public class VillageResponses {


    /**
     * page : {"pageSize":10,"currentPage":1,"recordCount":80,"currentIndex":0,"cacheUrl":"list-village"}
     * list : [{"districtId":2,"plateId":3,"villageNm":"楼盘1","address":"xxxxx"}]
     */

    public PageInfor page;
    /**
     * districtId : 2
     * plateId : 3
     * villageNm : 楼盘1
     * address : xxxxx
     */

    public List<VillageInfor> list;

}
