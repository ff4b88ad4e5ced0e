/*
 * Filters, sort order and paging of a village-list query, sent through OkHttpHelper.post like the
 * other Requests subclasses. Unlike the house-list request, currentPage has no default, so it
 * stays null and is left out of the JSON unless it is set.
 */
package com.jalrotor.anb.model.selectlist;

import com.jalrotor.anb.base.bean.Requests;

public class NewVillageListRequests extends Requests {
    public Integer currentPage;
    public Integer cityId; //城市ID
    public Integer districtId;
    public Integer plateId;
    public Integer villageId;
    public String likeVillageAddress;
    public Double longitude;
    public Double latitude;
    public Double startPrice; //价格区间最小
    public Double endPrice; //价格区间最大
    public Integer propertyTypeId; //物业类型iD
    public Integer villageSort;  //排序 1：默认 2：离我最近 3：均价最高 4：在售人气房源数量最多
    public Integer startBuildingAge;
    public Integer endBuildingAge;
}
