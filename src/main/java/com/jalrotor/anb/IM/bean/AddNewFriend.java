package com.jalrotor.anb.IM.bean;

import com.jalrotor.anb.base.bean.Requests;

/**
 * Request to add friendUserId as a friend, with greeting, remark name and source.
 */
public class AddNewFriend extends Requests{
    //    目标好友ID
    public Integer friendUserId;
    //    发送给好友的打招呼备注
    public String addRemark;
    //    是否允许他看你的朋友圈
    public Integer isLookAtMe;
    //    添加好友来源
    public String addSource;
    //    给好友的备注名
    public String nickName;

}
