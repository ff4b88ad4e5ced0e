package com.jalrotor.anb.model;

/**
 * 描述：经纪人楼盘数量
 */
public class BrokerVillageNum {
    /**
     * The flags use 1 for yes and 2 for no, not 0 and 1. Boxed fields may be null.
     */
    public Integer brokerVillages;
    //今日可以发布的条数
    public Integer canDeployNumber;
    //是否可以被分享house 可以:1 || 不可以:2
    public Integer canDeployHouse;
    //是否经纪人 是:1 || 否:2
    public Integer isbroker;
    public String canNotClaimsVillageMsg;
    public String canNotDeployHouseMsg;
    public String notCertifiedBrokerMsg;
    //发布认领动态提示语
    public String deployCricleMsg;
    //今天发布动态数量
    public Integer todayCricles;
}
