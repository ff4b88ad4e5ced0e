/*
 * Paged response payload: page metadata, typed item list, chart data.
 */
package com.jalrotor.anb.base.bean;

import com.jalrotor.anb.model.ChartData;

import java.util.List;

public class PageResponse<T>  {
    public PageInfor page;
    public List<T> list;
    public List<ChartData> chartData;
}
