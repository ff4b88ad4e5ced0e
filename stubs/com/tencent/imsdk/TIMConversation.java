// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): one C2C conversation of
// the logged-in user, holding its messages (oldest first), read marks and draft.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private static long seqs;
    private final TIMConversationType type;
    private final String peer;
    private final String owner;
    private final List<TIMMessage> msgs = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer, String owner) {
        this.type = type;
        this.peer = peer;
        this.owner = owner;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores the message as Sending, then answers: sent (and delivered to the peer) while logged in. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        msg.sender = owner;
        msg.self = true;
        msg.status = TIMMessageStatus.Sending;
        msg.time = System.currentTimeMillis() / 1000;
        store(msg);
        TIMManager.later(new Runnable() {
            @Override
            public void run() {
                if (!owner.equals(TIMManager.getInstance().getLoginUser())) {
                    msg.status = TIMMessageStatus.SendFail;
                    cb.onError(6014, "not logged in");
                    return;
                }
                msg.status = TIMMessageStatus.SendSucc;
                if (!owner.equals(peer)) TIMManager.getInstance().deliver(owner, peer, msg);
                cb.onSuccess(msg);
            }
        });
    }

    void store(TIMMessage msg) {
        msgs.remove(msg);
        msg.conversation = this;
        msg.seq = ++seqs;
        msgs.add(msg);
    }

    /** Up to count messages older than last (all when null), newest first. */
    private List<TIMMessage> page(long count, TIMMessage last) {
        List<TIMMessage> page = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0 && page.size() < count; i--) {
            if (last == null || msgs.get(i).seq < last.seq) page.add(msgs.get(i));
        }
        return page;
    }

    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> page = page(count, last);
        TIMManager.later(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(page);
            }
        });
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return page(count, null);
    }

    boolean isEmpty() {
        return msgs.isEmpty() && draft == null;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : msgs) if (!m.self && !m.read) n++;
        return n;
    }

    /** Marks everything up to msg (all when null) as read. */
    public void setReadMessage(TIMMessage msg) {
        for (TIMMessage m : msgs) if (msg == null || m.seq <= msg.seq) m.read = true;
    }

    public boolean remove(TIMMessage msg) {
        if (!msgs.remove(msg)) return false;
        msg.status = TIMMessageStatus.HasDeleted;
        return true;
    }
}
