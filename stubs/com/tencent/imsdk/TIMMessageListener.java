// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): new-message listener.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
