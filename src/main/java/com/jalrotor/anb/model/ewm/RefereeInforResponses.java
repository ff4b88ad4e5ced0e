package com.jalrotor.anb.model.ewm;

/**
 * 功能描述：个人账单/收益
 */
public class RefereeInforResponses {
    public String userId;
    public String fullName;  //推荐人
    public String mobile;  //手机号
    public Long ssTi;  //创建时间
    public Integer ssType;  //0：无效 1：无效 2：正在确认 3：有效
    public String ssTypeNm; //状态名称
    public Integer villagePer; //佣金点数
    public Double payAmt;   //销售收入
    public Double settleAmt;  //佣金数
    public Integer payType;  //0：全款 1：按揭
    public String payTypeNm;
    public Long settleTi;
    public Integer deployHouse;
    public Integer villageId; //楼盘ID
    public String villageNm; //楼盘名称
    public Integer settleState; //结算状态 0：未结算 1：已结算
    public String settleStateNm; //已结算 未结算
}
