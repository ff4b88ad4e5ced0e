package com.jalrotor.anb.IM.bean;

import com.jalrotor.anb.base.bean.Requests;

/**
 * Request to look up a user by mobile number.
 */
public class SearchFriend extends Requests{
    //    需要搜索相关信息的手机号码
    public String mobile;

}
