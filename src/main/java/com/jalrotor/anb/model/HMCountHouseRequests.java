package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/*首页地图统计房源条件*/
public class HMCountHouseRequests extends Requests {

    /**
     * Held as a String, so the level must be sent as "1", "2" or "3", not as a number.
     */
    public String countLevel;       //合并级别 1表示城市 2表示商圈  3表示楼盘
    public Integer cityId;		//城市ID

    public Integer  startPractiseYears;//开始从业年数
    public Integer  endPractiseYears;//结束从业年数

    public Integer  companyId;//就职公司 0:表示所有公司
    public Integer  auditStatus;//状态

    public Integer  startBuildingAge;  //楼龄（开始）
    public Integer  endBuildingAge;  //楼龄(结束)
    public Integer districtId;  //行政区
    public Integer  plateId  ;  //板块ID
    public String  likeVillageAddress   ;   ////楼盘地址或楼盘名称
    public Integer decorationConditionId	;//装修情况
    public Double startAmount;	//	否	numeric	开始总价
    /**
     * endAmout is the upper bound paired with startAmount for the total price range.
     */
    public Double endAmout;    //	否	numeric	截至总价
    public Double startArea;	//	否	numeric	开始面积
    public Double endArea;//	否	numeric	截至面积
    /**
     * Each optional filter stays null unless it is set.
     */
    public Integer orientationId;	//	否	int	朝向
    public Integer villageId;	//	否	int	楼盘ID
    public Integer floor;	//	否	int	楼层
    public Integer rooms;	//	否	int	房间数
    /**
     * The four coordinates give the two corners of the map area being counted. All four are marked
     * required.
     */
    public Double startLatitude;       //	是	numeric	开始纬度
    public Double startLongitude;       // 是	numeric	开始经度
    public Double endLatitude;          //	是	numeric	结束纬度
    public Double endLongitude;          //	是	numeric	结束经度
    public String labels;  //搜索分词




}
