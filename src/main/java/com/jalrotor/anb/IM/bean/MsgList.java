package com.jalrotor.anb.IM.bean;

import java.util.List;

/**
 * Message list entries: a customer service entry, a notify entry and the villageBroker list.
 */
public class MsgList {
    public FriendBean customerService;
    public FriendBean notify;
    public List<FriendBean> villageBroker;

}
