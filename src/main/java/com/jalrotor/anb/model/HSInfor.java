package com.jalrotor.anb.model;

/*首页地图房源信息请求响应*/
public class HSInfor {

    public String houseNo;	//	string	房号
    public String buildingNo;	//	string	楼栋编号
    public String villageNm;	//	string	楼盘名
    public String brokerName;	//	string	房源经纪人
    public Integer floor;	//	int	所属楼层
    public Integer storeyCount;	//	int	总楼层
    public Integer rooms;	//	int	房间数
    public Integer toilets;	//	int	浴室数
    public Integer livings;//	int	厅室数
    public Double buildingArea;	//	numeric	面积
    public Integer buyYears;	//	int	购置年限
    /**
     * Both are Double. The sample has totalAmt 33.2 and price 222.222.
     */
    public Double totalAmt;//	numeric	直售单价
    public Double price;	//	numeric	零售单价
    public Integer attentionUsers;	//	int	意向人数
    public String deployId;	//	string	发布唯一ID
    public Long deployDt;//	long	发布时间
    public String deployTitle;	//	string	发布标题
    /**
     * These IDs are Integer here, while other models hold houseId and buildingId as Long.
     */
    public Integer buildingId;	//	int	楼栋ID
    public Integer villageId;	//	int	楼盘ID
    public Integer houseId;	//	int	房源ID
    public Integer isOnly;	//	是否唯一
    public String coverImg;	//  String  封面图
    /**
     * isSelect is not a documented key, so it stays false unless code sets it.
     */
    public boolean isSelect = false;



}
