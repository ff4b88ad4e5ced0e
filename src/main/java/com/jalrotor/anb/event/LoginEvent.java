/*
 * Carries a source id and a login flag; the constructor does not set villageId, so it stays null
 * until assigned.
 */
package com.jalrotor.anb.event;

public class LoginEvent {
    public Integer villageId;
    public boolean isLogin;
    public int sourceId;

    public LoginEvent(int sourceId,boolean isLogin) {
        this.sourceId=sourceId;
        this.isLogin=isLogin;
    }

}
