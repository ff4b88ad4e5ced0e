// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): message states.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
