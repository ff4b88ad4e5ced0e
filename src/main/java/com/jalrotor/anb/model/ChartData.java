/*
 * One chart point per month and room count, with trade and sales figures and a selection flag that
 * starts false.
 */
package com.jalrotor.anb.model;

public class ChartData {
    //户型
    public Integer rooms;
    public Integer tradeCount;
    public Double tradePrice;
    //月份
    public Integer countYm;
    public Double salesPrice;

    //是否选择
    public boolean isSelect = false;

}
