// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): friend profile settings, accepted while logged in (nothing reads them back).
package com.tencent.imsdk.ext.sns;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt instance = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return instance;
    }

    public void modifySnsProfile(ModifySnsProfileParam param, final TIMCallBack cb) {
        final boolean loggedIn = TIMManager.getInstance().getLoginUser() != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) cb.onSuccess();
                else cb.onError(6014, "not logged in");
            }
        });
    }

    public static class ModifySnsProfileParam {
        public ModifySnsProfileParam(String identifier) {
        }

        public ModifySnsProfileParam setRemark(String remark) {
            return this;
        }
    }
}
