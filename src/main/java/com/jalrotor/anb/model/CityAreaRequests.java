/*
 * Area list request that selects a level as a string, along with an online status and pcode.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class CityAreaRequests extends Requests {
    //0:城市,1:区域,2:板块
    public String level;
    //是否上线
    public Integer onLineStatue;
    public String pcode;
}
