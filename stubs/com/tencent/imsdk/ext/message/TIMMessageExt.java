// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): message extras.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** Deletes the message from its conversation. */
    public boolean remove() {
        return message.getConversation() != null && message.getConversation().remove(message);
    }
}
