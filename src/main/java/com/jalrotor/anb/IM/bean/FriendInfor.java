package com.jalrotor.anb.IM.bean;

/**
 * Friend summary. Unlike FriendBean, userId here is a String.
 */
public class FriendInfor {
    //    好友ID
    public String userId;
    //    好友姓名
    public String fullName;
    //    好友头像
    public String headImg;
    //    好友昵称
    public String nickName;

}
