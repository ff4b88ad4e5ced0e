/*
 * Holds one shared Gson and a parse that turns malformed JSON into null.
 */
package com.jalrotor.anb.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {
    // 共享的 Gson，第一次使用时创建（线程安全）；字段名即 JSON 的 key
    private static class Holder {
        static final Gson GSON = new Gson();
    }

    public static Gson gson() {
        return Holder.GSON;
    }

    // 服务器返回的不是 JSON（如出错时的纯文本）时返回 null
    public static <T> T fromJsonOrNull(String json, Class<T> cls) {
        try {
            return gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtils.d("CESHI", e.toString());
            return null;
        }
    }
}
