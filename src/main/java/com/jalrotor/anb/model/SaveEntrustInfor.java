package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class SaveEntrustInfor extends Requests {


    public String address  ;		//string		√            //"北三环保利三号，5号楼，5号房"	地址；
    public Integer brokerUserId   ;	//	int		√          //4经纪人人Id
    public Double buildingArea  ;	//numeric		√          //110.20	建筑面积；
    public Integer buyYears   ;	//	int		              //111	购买年代    ;
    public Integer cityId   ;	//	int		√                  //1	城市ID     ;
    public Integer decorationConditionId  	 ;//	int		√   //1	装修情况ID   ;
    /**
     * deployDt is a 13-digit Long, e.g. 1440156000000.
     */
    public Long deployDt	  ;//	long		√             //1440156000000	发布时间  ;
    public String deployId	  ;//	string		√             //6bip5r932-a629--9aadca5.html	发布ID     ;
    public Integer deployStateId  	  ;//	int		√         // 1	发布状态ID      ;
    public String deployTitle  ;//	string		√             //发布标题     ;
    public Integer deployTypeId  ;//	int		√             //	发布类型ID  ;
    public Integer districtId  ;//	int		√    //3	行政区ID'  ;
    public Integer floor	  ;//	int		              //1	楼层   ;
    public Long houseId  ;//	long		               //3	房源ID   ;
    public String houseNo  ;//	string		√              //房号 title 	房支名称   ;
    /**
     * houseNumb joins building number, unit number and room number.
     */
    public String houseNumb  ;//	string		        //楼栋编号+单元编号+号/楼栋编号+单元编号+号
    /**
     * Join entries as id.name with commas, e.g. "2.img1,3.img2" for two images.
     */
    public String imgs   ;//	string		√="2.img1,3.img2,2.img3" "图片所属房源id.图片名称"    ;
    public Integer isExclusive  ;//	int		          //是否独家    ;
    public Integer isOnly  ;//	int		√             //是否惟一    ;
    public Integer landlordUserId  ;//	int		√     //3房东Id;
    public Integer livings ;//	int		√             //3	客厅数    ;
    /**
     * onFloor and floor are separate fields.
     */
    public Integer onFloor  ;//	int		√           //1	楼层    ;
    public Integer orientationId  ;//	int		       //朝向   ;
    public Integer plateId  ;//	int		√        //2	板块ID
    /**
     * price is set independently of totalAmt. The sample has totalAmt 2000.20 and price 0.
     */
    public Double price  ;	//numeric		√         //0	单价  ;
    public Integer rooms	;//int		√        //3	房间数    ;
    public Integer storeyCount  ;//	int		          //1	总层数;
    public Integer toilets  ;//	int		 // 		√               //1	厕所数    ;
    public Double totalAmt	  ;//numeric		√           //2000.20	总价    ;
    public Integer villageId ;//	int		              //1	楼盘ID ;
    public Long   buildingId;  //楼栋Id;
    public String buildingNo;  //楼栋编号;
    public String villageNm;	 ////	string		√                 //xxxxx楼盘 	楼盘名称

    /**
     * Leaves every field null, so set each one that is required before sending.
     */
    public SaveEntrustInfor(){

    }

}
