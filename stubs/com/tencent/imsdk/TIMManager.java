// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): login state and a store of
// C2C conversations per user. A message sent to a peer is delivered into the peer's store.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<String, Map<String, TIMConversation>> stores = new HashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    /** SDK answers come later, on the main thread. */
    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void login(final String identifier, String userSig, final TIMCallBack cb) {
        later(new Runnable() {
            @Override
            public void run() {
                if (identifier == null || identifier.isEmpty()) {
                    cb.onError(6017, "identifier is empty");
                } else {
                    loginUser = identifier;
                    cb.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        if (cb != null) later(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getEnv() {
        return 0;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    private TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> store = stores.get(owner);
        if (store == null) stores.put(owner, store = new LinkedHashMap<>());
        TIMConversation c = store.get(peer);
        if (c == null) store.put(peer, c = new TIMConversation(type, peer, owner));
        return c;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(String.valueOf(loginUser), type, peer);
    }

    /** Conversations of the logged-in user that hold messages or a draft. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> store = stores.get(String.valueOf(loginUser));
        if (store != null) for (TIMConversation c : store.values()) if (!c.isEmpty()) list.add(c);
        return list;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> store = stores.get(String.valueOf(loginUser));
        return store != null && store.remove(peer) != null;
    }

    /**
     * The cloud's delivery (also the entry for tests): stores a received copy of msg in to's
     * conversation with from, and tells the listeners when to is the logged-in user.
     */
    public void deliver(String from, String to, TIMMessage msg) {
        TIMMessage in = new TIMMessage();
        in.elems.addAll(msg.elems);
        in.sender = from;
        in.self = false;
        in.status = TIMMessageStatus.SendSucc;
        in.time = msg.time;
        conversation(to, TIMConversationType.C2C, from).store(in);
        if (to.equals(loginUser)) {
            for (TIMMessageListener l : listeners) l.onNewMessages(Collections.singletonList(in));
        }
    }
}
