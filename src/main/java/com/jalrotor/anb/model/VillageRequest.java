package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*楼盘购物条件请求查询实体*/
public class VillageRequest extends Requests {

    /**
     * currentPage and cityId are marked required, and nothing here fills them in.
     */
    public Integer currentPage;    //	是	int	当前页码
    public Integer cityId;	//	是	numeric	首府ID
    public Integer districtId;	//	否	numeric	行政区
    public Integer plateId;	//	否	numeric	板块ID
    public Integer villageId;	//	否	numeric	楼盘ID
    public String likeVillageAddress; ////楼盘地址或楼盘名称
    /**
     * startPrice and endPrice bound a price range. Each stays null unless set.
     */
    public Double  startPrice; //	否	numberic	开始价格
    public Double  endPrice;	//	否	numberic	结束价格
    public Integer propertyTypeId; ////物业类型(1 住宅)
    public Integer startBuildingAge;   //	否	int	开始楼龄
    public Integer endBuildingAge;	 //	否	int	结束楼龄

    /**
     * Only likeVillageAddress is quoted, and null fields print as null.
     */
    @Override
    public String toString() {
        return "VillageRequest{" +
                "currentPage=" + currentPage +
                ", cityId=" + cityId +
                ", districtId=" + districtId +
                ", plateId=" + plateId +
                ", villageId=" + villageId +
                ", likeVillageAddress='" + likeVillageAddress + '\'' +
                ", startPrice=" + startPrice +
                ", endPrice=" + endPrice +
                ", propertyTypeId=" + propertyTypeId +
                ", startBuildingAge=" + startBuildingAge +
                ", endBuildingAge=" + endBuildingAge +
                '}';
    }
}
