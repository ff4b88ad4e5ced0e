package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

// 提交工号审核参数
public class SaveBrokerAuthInfor extends Requests {  //经济人ID 身份证照片证号 从业时间

    /**
     * practiseDt is a Long, like HomePageBrokerInfor.practiseDt.
     */
    public Long practiseDt;
    public String introduction;	//	string	介绍
    public Integer position;	//	numeric	职位ID
    public String cardImg1;//	string	身份证照片1
    public String cardImg2;	//	string	身份证照片2
    /**
     * cardNo is a String, so leading zeros and non-digit characters are kept.
     */
    public String  cardNo;//身份证号

    public Integer companyId;//	numeric	从业经纪人ID
    /**
     * Uses the same 1 to 4 codes as HomePageBrokerInfor.auditStatus.
     */
    public Integer auditStatus;
   /* 认证状态：未认证、认证中，认证成功，认证失败*/
    /**
     * 1未提交审核 2提交中 3审核失败 4审核通过
     */

    public Integer workCityId;	//	numeric	所在城市ID

    public Integer workDistrictId;	//	numeric	所在区ID

    public Integer workPlateId;	//	numeric	板块ID

    public String workAddress;//	string	办公地址

    public String workZipCode;	//	string	办公室邮编


}
