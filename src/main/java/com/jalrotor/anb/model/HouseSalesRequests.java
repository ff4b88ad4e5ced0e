package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*楼盘成交统计*/
public class HouseSalesRequests extends Requests {
    /**
     * cityId	int	首府ID
     * districtId	int	行政区ID
     * plateId	int	板块ID
     * villageId	int	楼盘ID
     **/

    public Integer cityId;
    public Integer districtId;
    public Integer plateId;
    public Integer villageId;
    /**
     * month has no description in the list above and stays null unless set.
     */
    public Integer month;

}
