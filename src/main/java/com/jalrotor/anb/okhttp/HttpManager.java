/*
 * Eager singleton that runs request runnables on a fixed thread pool; httpNet with a URL wraps
 * OkHttpHelper.post so that signing and serialization happen off the calling thread.
 */
package com.jalrotor.anb.okhttp;

import com.jalrotor.anb.base.bean.Requests;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {

    /**
     * Static fields initialize in textual order, so this constructor runs while count still holds
     * its default 0. The guard raises it to 1, which gives a one-thread pool, and count becomes 3
     * only afterward.
     */
    private static HttpManager httpManager = new HttpManager();
    private static int count = 3;
    private ExecutorService mFixedThreadExecutor = null;

    private HttpManager() {
        if (count == 0) count = 1;
        mFixedThreadExecutor = Executors.newFixedThreadPool(count);
    }

    public static HttpManager getInstance() {
        return httpManager;
    }

    /**
     * 传递runable
     */
    public void httpNet(Runnable runnable) {
        mFixedThreadExecutor.execute(runnable);
    }

    /**
     * shutdownNow interrupts running tasks, and later httpNet calls are rejected because the
     * singleton's pool is never rebuilt.
     */
    public void destory() {
        if (mFixedThreadExecutor != null) {
            mFixedThreadExecutor.shutdownNow();
        }
    }

    public void httpNet(final String url, final Requests requests, final AnbCallBack callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OkHttpHelper.getInstance().post(url, requests, callback);
            }
        };
        httpNet(runnable);
    }
}
