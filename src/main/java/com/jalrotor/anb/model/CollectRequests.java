/*
 * Page request for collected items, with an optional filter on village address.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class CollectRequests extends Requests{
    //当前页
    public Integer currentPage;
    //楼盘地址模糊查询
    public String likeVillageAddress;
}
