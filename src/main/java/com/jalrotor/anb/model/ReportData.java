package com.jalrotor.anb.model;

//统计房源、分析报表
public  class ReportData {


    /**
     * tradeCount : 9    //成交量
     * tradePrice : 0    //成交均价
     * compareLastYMTradeCount : 0   //同比上月成交量
     * compareLastYMTradePrice : 0   //同比上月成交价
     * compareLastYearTradeCount : 0 //同比去年成交量
     * compareLastYearTradePrice : 0 //同比去年成交均价
     */


    /**
     * tradeCount : 0     //成交量
     * tradePrice : 0    //成交均价
     * nextSalesCount : 0 //次月预计流通
     */

    public Integer tradeCount;
    /**
     * This class serves both response shapes above, so a field missing from a given response stays
     * null. The comparison fields are Double even for counts.
     */
    public  Double tradePrice;
    public  Integer nextSalesCount;
    public  Double compareLastYMTradeCount;
    public  Double compareLastYMTradePrice;
    public  Double compareLastYearTradeCount;
    public Double compareLastYearTradePrice;

}
