/*
 * Base for one entry in the conversation list. It holds the peer account, the IM conversation
 * type, a display name and an avatar URL, while subclasses supply the summary, time, unread count
 * and navigation. compareTo orders by last message time, newest first, so sorting puts the most
 * recent conversation on top.
 */
package com.jalrotor.anb.IM.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表中的一个会话，按最后消息时间倒序排列
 */
public abstract class Conversation implements Comparable<Conversation> {
    //会话对象（对方IM账号）
    protected String identify;
    protected TIMConversationType type;
    protected String name;
    protected String headImg;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public abstract String getAvatar();

    public abstract void navToDetail(Context context);

    public abstract String getLastMessageSummary();

    /**
     * 秒
     */
    public abstract long getLastMessageTime();

    public abstract String getName();

    public abstract void setName(String name);

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    @Override
    public int compareTo(Conversation another) {
        // The arguments are swapped to sort newest first: times 200 and 100 make the 200 one
        // compare lower, so it comes first. Long.compare avoids the overflow that subtracting
        // longs could cause.
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }
}
