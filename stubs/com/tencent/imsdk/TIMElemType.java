// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): element kinds.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Face, Sound
}
