package com.jalrotor.anb.IM.bean;

import java.util.List;

/**
 * Profile of one user for the detail page. isTopChat, isNotifyMsg and isBlocks use 1 for yes and 0
 * for no. addSourceId and addSource describe how the friend was added.
 */
public class UserDetailBean {
    //    备注名
    public String nickName;
    //    姓名
    public String fullName;
    //    是否默许查看他
    public Integer isLookAtHim;
    //    是否默许查看我
    public Integer isLookAtMe;
    //    小区名字
    public String villageNm;
    //    小区ID
    public Integer villageId;
    //    手机号码
    public String mobile;
    //    车牌号
    public String plateNm;
    //    查看用户ID
    public Integer userId;
    //    头像
    public String headImg;
    //    用户身份
    public Integer userStatus;
    //    圈内图片集合
    public List<String> cricleImages ;
    //    用户添加好友方式ID
    public Integer addSourceId;
    //    用户添加好友方式
    public String addSource;
    //    个人介绍
    public String introduction;
    //    公司名
    public String companyNm;
    //    工作地点
    public String workAddress;
    //    职务名
    public String positionNm;
    //    从业年限
    public Integer practiseYears;
    //    年龄
    public Integer years;
    //    是否置顶聊天（1：是，0：否）
    public Integer isTopChat;
    //    是否开启消息提示（1：是，0：否）
    public Integer isNotifyMsg;
    //    是否添加到黑名单（1：是，0：否）
    public Integer isBlocks;

}
