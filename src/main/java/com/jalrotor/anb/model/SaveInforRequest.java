/*
 * Request carrying mobile, check code and password, all set once by the constructor and private
 * afterwards.
 */
package com.jalrotor.anb.model;

import com.jalrotor.anb.base.bean.Requests;

public class SaveInforRequest extends Requests {
    public SaveInforRequest(String mobile, String checkCode, String password) {
        this.mobile = mobile;
        this.checkCode = checkCode;
        this.password = password;
    }

    /**
     * mobile (string, optional): 电话号码 ,
     * checkCode (string, optional): 验证码 ,
     * password (string, optional): 用户密码
     */

    private String mobile;
    /**
     * Has no getter, unlike mobile and password; only the constructor sets it.
     */
    private String checkCode;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }


}
