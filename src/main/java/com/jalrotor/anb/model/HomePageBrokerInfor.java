package com.jalrotor.anb.model;

import java.io.Serializable;

/*经纪人主页信息*/
public class HomePageBrokerInfor implements Serializable {

    public String mainImage;
    public String headImg;//	string	头像
    public String cardImg1;//	string	身份证照片1
    public String introduction;//	string	介绍

    /**
     * certificationDt, practiseDt and endDt are Long timestamps. practiseYears is a separate count
     * and is not derived from practiseDt here.
     */
    public Long certificationDt;//	认证时间
    public Long  practiseDt; // numeric  开始从业时间
    /**
     * Nothing in this class stops position from being null. Unboxing a null throws.
     */
    public Integer position;		///职位（不能为空）
    public Integer practiseYears;	//	numeric	从业时间
    public String cardImg2;	//	string	身份证照片2
    public String cardNo;//	string	身份证号
    public String brokerName;//经济人姓名
    public String borkerTel;//经济人手机

    /**
     * auditStatus holds the numeric code listed below, and auditStatusNm holds its name.
     */
    public Integer auditStatus;
    /**
     * 1未提交审核 2提交中 3审核失败 4审核通过

     */
    public String auditStatusNm;	//	string	认证状态名称
    public String workCityNm;	//	string	工作所属城市名
    public String workDistrictNm;	//	string	工作所属地区名
    public String workPlateNm;	//	string	工作所属板块名
    public String positionNm;	//	string	职位名称
    public String companyNm;	//	string	公司名称
    public String workAddress;	//	string	办公室地址
    public Long endDt;
    public String workZipCode;//	string	(禁用)
    public Integer companyId;//	numeric	从业经纪人ID
    public Integer userId;//	用户ID
}
