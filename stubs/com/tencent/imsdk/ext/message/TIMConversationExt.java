// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): conversation extras over
// the in-process store.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Newest first, older than lastMsg (from the newest when null). */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        conversation.getMessage(count, lastMsg, cb);
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return conversation.getLastMsgs(count);
    }

    public boolean hasDraft() {
        return conversation.getDraft() != null;
    }

    public TIMMessageDraft getDraft() {
        return conversation.getDraft();
    }

    /** null removes the draft. */
    public void setDraft(TIMMessageDraft draft) {
        conversation.setDraft(draft);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        conversation.setReadMessage(lastRead);
        if (cb != null) cb.onSuccess();
    }
}
