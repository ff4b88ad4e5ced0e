// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): a message element.
package com.tencent.imsdk;

public abstract class TIMElem {
    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
