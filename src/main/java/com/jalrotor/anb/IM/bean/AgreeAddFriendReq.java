package com.jalrotor.anb.IM.bean;

import com.jalrotor.anb.base.bean.Requests;

/**
 * Request to accept friendUserId's friend request, optionally giving a remark name.
 */
public class AgreeAddFriendReq extends Requests{
    //    目标好友ID
    public Integer friendUserId;
    //    给好友的备注名
    public String nickName;


}
