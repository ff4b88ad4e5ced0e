// Stand-in for the WeChat SDK (billing, sign-in): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
