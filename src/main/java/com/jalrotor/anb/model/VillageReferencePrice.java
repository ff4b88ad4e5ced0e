package com.jalrotor.anb.model;

/*楼盘参考价格参考信息*/
public class VillageReferencePrice {


    /**
     * countYm : 处理时间：201501
     * tradeCount : 9	处理时间成交量
     * tradePrice : 0	处理时间成交均价
     * nextSalesCount : 0	次月预计流通
     * coverImg : 缩略图
     * districtNm : xx	所在区域
     * plateNm : xx	板块
     * villageId : 1	楼盘ID
     * villageNm : xx	楼盘名称
     */

    public Integer countYm;
    /**
     * countYm is a single Integer, so its parts come out with value / 100 and value % 100.
     */
    public Integer tradeCount;
    public Double tradePrice;
    public Integer nextSalesCount;
    public String coverImg;
    public String districtNm;
    public String plateNm;
    public Integer villageId;
    public String villageNm;

}
