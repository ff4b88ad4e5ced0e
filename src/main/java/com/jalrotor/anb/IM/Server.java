package com.jalrotor.anb.IM;

/**
 * 聊天对方发来的待确认申请（业主验证 / 必应服务）
 */
public class Server {
    //    1：申请业主验证
    public Integer isYZ;
    //    1：申请必应服务
    public Integer isBY;
}
