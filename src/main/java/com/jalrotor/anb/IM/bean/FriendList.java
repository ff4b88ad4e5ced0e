package com.jalrotor.anb.IM.bean;

import java.util.List;

/**
 * Contacts split into ordinary friends and brokers, plus the unread message count.
 */
public class FriendList {
    //    普通好友
    public List<FriendBean> friendsList;
    //    播主
    public List<FriendBean> brokerList;
    //    未读消息数量
    public Integer notRead;
}
