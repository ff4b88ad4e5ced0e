/*
 * Carries the filters and paging of a house-list query. As a Requests subclass it goes through
 * OkHttpHelper.post, which stamps sendTime and sign and then serializes it with a default Gson.
 * Gson reads the public fields directly, so the setters only serve callers that prefer them. A
 * field left null is left out of the JSON body. Range filters come in start/end pairs for amount,
 * area and building age, and labels is a comma-joined list of label ids such as "2,3".
 */
package com.jalrotor.anb.model.selectlist;

import com.jalrotor.anb.base.bean.Requests;

public class NewHouseListRequests extends Requests {
    /**
     * Starts at 1 instead of null, so a page number is always sent unless a caller sets it to
     * null.
     */
    public Integer currentPage = 1;
    public Integer cityId; //城市ID
    public Integer districtId;
    public Integer plateId;
    public Integer villageId;
    public String likeVillageAddress;
    /**
     * Lower end of the amount range, paired with endAmout; each end is sent only when non-null, so
     * either can be given alone.
     */
    public Double startAmount;
    public Double endAmout;
    public Integer rooms;
    public Integer orientationId; //朝向id
    public Double startArea;
    public Double endArea;
    public Integer startBuildingAge;
    public Integer endBuildingAge;
    public Integer floor; //楼层 0：低 1：中 2：高
    public String labels; //1：独家,2:精装修,3:带家具,4:带装修 每个以逗号隔开 2,3
    public Integer decorationConditionId; //装修状态 1:毛坯 2:普装 3:精装修
    public Integer searchSort; //1：默认 2：升序 3：降序
    public Integer isExclusive; //是否独家 1：独家

    /**
     * Each setter only assigns its field; none checks ranges, codes or that a start value stays
     * below its end value.
     */
    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public void setPlateId(Integer plateId) {
        this.plateId = plateId;
    }

    public void setVillageId(Integer villageId) {
        this.villageId = villageId;
    }

    public void setLikeVillageAddress(String likeVillageAddress) {
        this.likeVillageAddress = likeVillageAddress;
    }

    public void setStartAmount(Double startAmount) {
        this.startAmount = startAmount;
    }

    public void setEndAmout(Double endAmout) {
        this.endAmout = endAmout;
    }

    public void setRooms(Integer rooms) {
        this.rooms = rooms;
    }

    public void setOrientationId(Integer orientationId) {
        this.orientationId = orientationId;
    }

    public void setStartArea(Double startArea) {
        this.startArea = startArea;
    }

    public void setEndArea(Double endArea) {
        this.endArea = endArea;
    }

    public void setStartBuildingAge(Integer startBuildingAge) {
        this.startBuildingAge = startBuildingAge;
    }

    public void setEndBuildingAge(Integer endBuildingAge) {
        this.endBuildingAge = endBuildingAge;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setDecorationConditionId(Integer decorationConditionId) {
        this.decorationConditionId = decorationConditionId;
    }

    public void setSearchSort(Integer searchSort) {
        this.searchSort = searchSort;
    }

    /**
     * Builds a one-line dump of the filter fields; string fields appear in single quotes and null
     * values print as null.
     */
    @Override
    public String toString() {
        return "NewHouseListRequests{" +
                "currentPage=" + currentPage +
                ", cityId=" + cityId +
                ", districtId=" + districtId +
                ", plateId=" + plateId +
                ", villageId=" + villageId +
                ", likeVillageAddress='" + likeVillageAddress + '\'' +
                ", startAmount=" + startAmount +
                ", endAmout=" + endAmout +
                ", rooms=" + rooms +
                ", orientationId=" + orientationId +
                ", startArea=" + startArea +
                ", endArea=" + endArea +
                ", startBuildingAge=" + startBuildingAge +
                ", endBuildingAge=" + endBuildingAge +
                ", floor=" + floor +
                ", labels='" + labels + '\'' +
                ", decorationConditionId=" + decorationConditionId +
                ", searchSort=" + searchSort +
                '}';
    }
}
