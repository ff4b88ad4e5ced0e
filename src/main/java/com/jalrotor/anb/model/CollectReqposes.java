/*
 * One page of collected items, together with its paging info.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

public class CollectReqposes {
    public PageInfor page;
    public List<CollectInfor> list;
}
