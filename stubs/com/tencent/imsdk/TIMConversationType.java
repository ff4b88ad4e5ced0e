// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): conversation kinds.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
