package com.jalrotor.anb.IM.model;

import com.tencent.imsdk.TIMMessage;

/**
 * 消息工厂类
 */
public class MessageFactory {
    /**
     * 构造函数
     */
    private MessageFactory(){

    }

    /**
     * 根据不同的消息类型，获取不同的消息对象
     * @param message 消息数据
     * @return 消息对象，不支持的类型返回null
     */
    public static Message getMessage(TIMMessage message){
        Message mMessage = null;
        // Only the first element decides the type, so the message needs at least one element. Text
        // and Face both map to TextMessage. Any other type returns null, which callers must
        // handle.
        switch (message.getElement(0).getType()){
            case Text:
            case Face:
                mMessage = new TextMessage(message);
                break;
            case Sound:
                mMessage = new VoiceMessage(message);
                break;
        }
        return mMessage;
    }
}
