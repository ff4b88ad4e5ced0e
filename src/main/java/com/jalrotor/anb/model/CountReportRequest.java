/*
 * Report query by city, district, plate or village, with paging; countLevel picks the level as a
 * string code.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/**
 * 描述：报告
 */
public class CountReportRequest extends Requests {
    //城市id
    public Integer cityId;
    public Integer plateId;
    public Integer districtId;
    public Integer villageId;
    public Integer currentPage;
    //统计级别：1-板块级别，2-区域级别，3-城市级别,6-楼盘
    public String countLevel;
    private Integer rooms;
}
