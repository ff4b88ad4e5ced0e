package com.jalrotor.anb.model;

public  class  HouseSalesResponses {

    /**
     * house : 1       //售房数量
     * avg_price : 7627.63636363636        //平均售价
     */

    public Integer house;
    /**
     * avg_price arrives unrounded, e.g. 7627.63636363636, so round it for display.
     */
    public Double avg_price;
}
