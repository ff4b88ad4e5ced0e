// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): result callback.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
