/*
 * A plain mutable holder passed between screens. Every field starts null and is set only through
 * setters, so a receiver must expect null for any field the sender left unset.
 */
package com.jalrotor.anb.event;

/**
 * 页面之间传递消息的event（msg 区分来源；注册成功时带上手机号和 MD5 后的密码）
 */
public class MessageEvent {
    private String msg;
    private String phone;
    private String password;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
