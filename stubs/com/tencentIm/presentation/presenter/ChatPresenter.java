// Stand-in for the IM presentation library: drives a ChatView from one conversation.
package com.tencentIm.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencentIm.presentation.event.MessageEvent;
import com.tencentIm.presentation.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {
    private static final int PAGE = 20;
    private final ChatView view;
    private final TIMConversation conversation;
    private final TIMConversationExt ext;
    private boolean loading;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
        ext = new TIMConversationExt(conversation);
    }

    public void start() {
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        if (ext.hasDraft()) view.showDraft(ext.getDraft());
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /** Loads the page older than lastMsg (the newest page when null). */
    public void getMessage(TIMMessage lastMsg) {
        if (loading) return;
        loading = true;
        ext.getMessage(PAGE, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                view.showMessage(messages);
            }
        });
    }

    /** The message shows at once as sending; the list refreshes when the answer comes. */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
                MessageEvent.getInstance().onNewMessage(null);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        MessageEvent.getInstance().onNewMessage(message);
    }

    /** Keeps message's elements as the draft; null clears it. */
    public void saveDraft(TIMMessage message) {
        ext.setDraft(null);
        if (message != null && message.getElementCount() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) draft.addElem(message.getElement(i));
            ext.setDraft(draft);
        }
    }

    public void readMessages() {
        ext.setReadMessage(null, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            view.showMessage((TIMMessage) null);
        } else {
            TIMMessage msg = (TIMMessage) data;
            TIMConversation c = msg.getConversation();
            if (c != null && c.getType() == conversation.getType() && c.getPeer().equals(conversation.getPeer())) {
                view.showMessage(msg);
                readMessages();
            }
        }
    }
}
