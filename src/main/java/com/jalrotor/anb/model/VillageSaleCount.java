package com.jalrotor.anb.model;

/*楼盘成交统计*/
public class VillageSaleCount {

    /**
     * tradeTi is a Long and tradeDt an Integer, kept as separate fields.
     */
    public Long tradeTi;	//	楼盘成交时间
    public Integer tradeDt;	//	楼盘成交日期
    public Integer rooms;//	房间数
    public Integer livings;//厅室数
    public Integer storeyCount;	//	总楼层
    public Integer floor;		//所在楼层
    public Double buildingArea;	//建筑面积
    public Double tradeAmt;		//成交总价
    public Long traceId; //楼盘交易ID
    /**
     * tradePrice is sent on its own and is not computed from tradeAmt and buildingArea here.
     */
    public Double tradePrice;	//成交均价
}
