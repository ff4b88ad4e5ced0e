/*
 * Claimed village detail: base info, images, a paged house list and a separate online house list.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.PageInfor;

import java.util.List;

public class ClaimedVillageResponses {
    public VillageHouseInfor baseVillage;
    public List<ClaimVillageHouse> list;
    public List<String> baseVillageImgList;
    public PageInfor page;
    public List<ClaimVillageHouse> onLineList;
}
