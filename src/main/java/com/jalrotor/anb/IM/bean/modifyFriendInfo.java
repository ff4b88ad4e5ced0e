package com.jalrotor.anb.IM.bean;

import com.jalrotor.anb.base.bean.Requests;

/**
 * Request to change a friend's settings. Each flag takes 1 to enable and 0 to disable.
 */
public class modifyFriendInfo extends Requests{
    //    需要修改信息的好友的userId
    public Integer friendUserId;
    //    好友新昵称
    public String nickName;
    //    是否默许查看他（1 默许 ，0不默许）
    public Integer isLookAtHim;
    //    是否允许他查看我（1 默许 ，0不默许）
    public Integer isLookAtMe;
    //    是否置顶聊天（1 置顶 ，0不顶）
    public Integer isTopChat;
    //    是否开启消息提示（1 开启 ，0关闭）
    public Integer isNotifyMsg;

}
