/*
 * Village summary for a broker: location IDs and names, ratios, average price, sales count and
 * household count.
 */
package com.jalrotor.anb.model;

public class BrokerVillages {
    public Integer villageId;
    public Integer plateId;
    public Integer cityId;
    public Integer districtId;
    public Long endDt;
    public Double volumeRatio;
    public Double greeningRate;
    public Double avgHousePrice;
    public String plateNm;
    public Integer salesCount;
    public String coverImg;
    public String villageNm;
    public String address;
    public String districtNm;
    public Integer statuss;
    public Integer householdsNumb;
}
