package com.jalrotor.anb.IM.model;

import android.content.Context;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * 普通会话，非系统会话
 */
public class NomalConversation extends Conversation {
    private TIMConversation conversation;//腾讯会话对象
    private Message lastMessage;//最后一条消息

    /**
     * type and identify are copied once from the SDK conversation. identify is the peer ID.
     */
    public NomalConversation(TIMConversation conversation){
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    /**
     * 设置最后一条消息
     *
     * @param message 最后一条消息
     */
    public void setLastMessage(Message message) {
        lastMessage = message;
    }

    /**
     * 获取会话头像
     *
     * @return 头像地址，非单聊会话返回null
     */
    @Override
    public String getAvatar() {
        // Only one-to-one chats have an avatar. Group and system conversations give null.
        switch (type) {
            case C2C:
                return headImg;
        }
        return null;
    }

    /**
     * 跳转到聊天界面
     */

    @Override
    public void navToDetail(Context context) {
            // getName() falls back to the peer ID when no name has been set.
            ChatActivity.navToChat(context, identify,getName(),getHeadImg());
    }

    /**
     * 获取最后一条消息摘要
     */
    @Override
    public String getLastMessageSummary() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        String summary = "";
        // When both a draft and a last message exist, the newer one is shown. On equal timestamps
        // the last message wins, e.g. a message and a draft both at 100 show the message.
        if(ext.hasDraft()){
            Message message = new TextMessage(ext.getDraft());
            if(lastMessage !=null && lastMessage.getMessage().timestamp()>=ext.getDraft().getTimestamp()){
                summary = lastMessage.getSummary();
            }else{
                // The draft's text is shown after the conversation_draft prefix string.
                summary = AnbUtils.getContext().getString(R.string.conversation_draft)+message.getSummary();
            }
        }else if(lastMessage==null){
            summary = "";
        }else{
            summary =  lastMessage.getSummary();
        }
        return summary;
    }

    /**
     * 获取会话最后一条消息时间
     *
     * @return 时间戳
     */
    @Override
    public long getLastMessageTime() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if(ext.hasDraft()){
            // Uses the same newer-wins rule as getLastMessageSummary, so the time and the summary
            // always refer to the same item.
            if(lastMessage !=null && lastMessage.getMessage().timestamp()>=ext.getDraft().getTimestamp()){
                return lastMessage.getMessage().timestamp();
            }else{
                return ext.getDraft().getTimestamp();
            }
        }else if(lastMessage==null){
            // 0 when there is neither a draft nor a message.
            return 0;
        }else{
            return lastMessage.getMessage().timestamp();
        }
    }

    /**
     * Read live from the SDK object rather than from the cached type field.
     */
    public TIMConversationType getType(){
        return conversation.getType();
    }

    @Override
    public String getName() {
        if (name == null){
            return identify;
        } else {
            return name;
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取未读消息数
     */
    @Override
    public long getUnreadNum() {
        // A null conversation reports 0 unread.
        if (conversation == null){
            return 0;
        } else {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            return ext.getUnreadMessageNum();
        }
    }

    /**
     * 设置全部已读
     */
    @Override
    public void readAllMessage() {
        if (null != conversation) {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            // Null arguments are used here to mark the whole conversation as read.
            ext.setReadMessage(null, null);
        }
    }


}
