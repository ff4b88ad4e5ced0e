package com.jalrotor.anb.IM.bean;

/**
 * One contact entry. firstPinyin groups contacts, and isBlocksNm is the display text for isBlocks.
 */
public class FriendBean {
    //    用户ID
    public Integer userId;
    //    用户姓名（或者昵称）
    public String fullName;
    //    备注名
    public String remark;
    //    头像
    public String headImg;
    //    用户身份
    public Integer userStatus;
    //    用户身份名称
    public String userStatusNm;
    //    是否放入黑名单
    public Integer isBlocks;
    //    是否放入黑名单的显示名
    public String isBlocksNm;
    //    通讯录的首个拼音（用于联系人分组）
    public String firstPinyin;

}
