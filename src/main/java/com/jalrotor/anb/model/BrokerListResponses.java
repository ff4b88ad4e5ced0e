/*
 * One page of broker results, together with its paging info.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

public class BrokerListResponses {
    public PageInfor page;
    public List<BrokerInfor> list;
}
