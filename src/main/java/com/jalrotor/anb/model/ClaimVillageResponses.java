/*
 * One page of claimable villages, together with its paging info.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

public class ClaimVillageResponses {
    public PageInfor page;
    public List<ClaimVillageInfor> list;
}
