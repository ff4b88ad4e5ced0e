/*
 * Runnable form of one signed POST: it keeps the URL, request and callback and hands them to
 * OkHttpHelper.post when run on any executor.
 */
package com.jalrotor.anb.okhttp;

import com.jalrotor.anb.base.bean.Requests;

public class HttpRunnable implements Runnable {

    private final String mUrl;
    private final Requests mRequest;
    private final BaseCallback mCallBack;

    public HttpRunnable(String url, Requests requests, BaseCallback callBack) {
        mUrl = url;
        mRequest = requests;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        OkHttpHelper.getInstance().post(mUrl, mRequest, mCallBack);
    }
}
