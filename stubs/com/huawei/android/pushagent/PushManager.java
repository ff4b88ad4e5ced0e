// Stand-in for the Huawei push SDK: no push service, so no token is requested.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }
}
