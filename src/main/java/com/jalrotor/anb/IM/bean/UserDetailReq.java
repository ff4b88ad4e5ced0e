package com.jalrotor.anb.IM.bean;

import com.jalrotor.anb.base.bean.Requests;

/**
 * Request for one user's details. addSourceId marks which entry point made the call.
 */
public class UserDetailReq extends Requests{
    //    需要查找用户信息的ID
    public Integer friendUserId;
    //  调用入口标识
    public Integer addSourceId;
}
