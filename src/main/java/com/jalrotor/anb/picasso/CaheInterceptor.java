/*
 * OkHttp interceptor for image requests: offline it forces the request onto the cache, and in both
 * cases it rewrites the response's Cache-Control before the cache stores it.
 */
package com.jalrotor.anb.picasso;

import android.content.Context;

import com.jalrotor.anb.util.NetUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片缓存策略：有网时缓存 60 秒，没网时只读缓存（最长 7 天）
 */
public class CaheInterceptor implements Interceptor {

    // context 不再需要：网络状态由 NetUtil 读取
    public CaheInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = NetUtil.checkNetworkState();
        if (!online) {
            // FORCE_CACHE never touches the network; without a cached copy OkHttp answers with a
            // 504.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        String cacheControl = online ? "public, max-age=60" : "public, only-if-cached, max-stale=" + 7 * 24 * 60 * 60;
        return response.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
    }
}
