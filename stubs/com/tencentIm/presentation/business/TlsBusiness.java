// Stand-in for the IM presentation library: account (TLS) logout.
package com.tencentIm.presentation.business;

import com.tencent.imsdk.TIMManager;

public class TlsBusiness {
    public static void logout(String identifier) {
        if (identifier != null && identifier.equals(TIMManager.getInstance().getLoginUser())) {
            TIMManager.getInstance().logout(null);
        }
    }
}
