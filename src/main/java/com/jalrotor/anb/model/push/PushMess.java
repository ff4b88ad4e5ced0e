/*
 * Public-field holder for a pushed message's title, text, userId, doId and new-message count.
 */
package com.jalrotor.anb.model.push;

public class PushMess {
    public String title;
    public String msg;
    public Integer userId;
    public Integer doId;
    public Integer newMsgCount;
}
