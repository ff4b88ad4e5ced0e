// Stand-in for the IM presentation library: observable of new messages (a TIMMessage, or null
// for "refresh").
package com.tencentIm.presentation.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

public class MessageEvent extends Observable implements TIMMessageListener {
    private static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) instance = new MessageEvent();
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) onNewMessage(msg);
        return false;
    }

    public void onNewMessage(TIMMessage msg) {
        setChanged();
        notifyObservers(msg);
    }

    /** Drops this instance and its observers (logout); the next getInstance makes a new one. */
    public void clear() {
        TIMManager.getInstance().removeMessageListener(this);
        deleteObservers();
        synchronized (MessageEvent.class) {
            instance = null;
        }
    }
}
