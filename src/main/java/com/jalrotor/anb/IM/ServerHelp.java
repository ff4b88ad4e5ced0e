/*
 * Records, per peer IM account, which requests that peer has sent, so that chat screens can look
 * them up later. PushUtil passes incoming text to register, which sets a flag when the text ends
 * with a known marker. findById reads the record and remove clears it.
 */
package com.jalrotor.anb.IM;

import com.jalrotor.anb.main.common.HomeConfigs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 待确认申请登记表，按对方IM账号保存
 */
public class ServerHelp {
    private static final Map<String, Server> servers = new ConcurrentHashMap<>();

    private ServerHelp() {
    }

    public static Server findById(String id) {
        return servers.get(id);
    }

    public static void remove(String id) {
        servers.remove(id);
    }

    /**
     * 收到的文本以业主验证或必应申请标记结尾时登记
     */
    public static synchronized void register(String id, String text) {
        boolean yz = text.endsWith(HomeConfigs.MESSAGE_INDEX_YZ);
        // Text that ends with neither marker is ignored.
        if (!yz && !text.endsWith(HomeConfigs.MESSAGE_INDEX_BY)) return;
        // synchronized makes this get-then-put atomic across register calls, so two messages from
        // one peer share one Server. Flags are only ever set to 1 here and never cleared.
        Server server = servers.get(id);
        if (server == null) {
            server = new Server();
            servers.put(id, server);
        }
        if (yz) server.isYZ = 1;
        else server.isBY = 1;
    }
}
