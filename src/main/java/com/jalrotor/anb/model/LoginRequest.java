package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

/**
 * 登录
 * mobile (string): 电话号码 ,
 * password (string): 用户密码（已经 MD5）
 */
public class LoginRequest extends Requests {
    private String mobile;
    private String password;

    public LoginRequest(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
