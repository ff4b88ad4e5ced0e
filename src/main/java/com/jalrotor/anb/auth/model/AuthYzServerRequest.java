/*
 * Extends Requests with one nullable field, brokerUserId.
 */
package com.jalrotor.anb.auth.model;

import com.jalrotor.anb.base.bean.Requests;

/**
 * 描述：验证服务端请求对象
 */
public class AuthYzServerRequest extends Requests{
    public Integer brokerUserId;
}
