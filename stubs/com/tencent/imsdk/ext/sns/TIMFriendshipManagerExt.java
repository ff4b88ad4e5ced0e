// Stand-in for the Tencent IM SDK (the IM cloud, replaced in-process): friend profile settings.
package com.tencent.imsdk.ext.sns;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt instance = new TIMFriendshipManagerExt();
    // login user + "/" + friend -> remark
    private final Map<String, String> remarks = new HashMap<>();

    public static TIMFriendshipManagerExt getInstance() {
        return instance;
    }

    public void modifySnsProfile(final ModifySnsProfileParam param, final TIMCallBack cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    cb.onError(6014, "not logged in");
                } else {
                    remarks.put(user + "/" + param.identifier, param.remark);
                    cb.onSuccess();
                }
            }
        });
    }

    public static class ModifySnsProfileParam {
        private final String identifier;
        private String remark;

        public ModifySnsProfileParam(String identifier) {
            this.identifier = identifier;
        }

        public ModifySnsProfileParam setRemark(String remark) {
            this.remark = remark;
            return this;
        }
    }
}
