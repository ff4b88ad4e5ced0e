package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*委托房源查询条件*/
public class EntrustHouseRequests extends Requests {
    //楼盘ID
    public Integer villageId;
}
