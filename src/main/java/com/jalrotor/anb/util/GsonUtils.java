package com.jalrotor.anb.util;

import com.google.gson.Gson;

public class GsonUtils {
    // 共享的 Gson，第一次使用时创建（线程安全）；字段名即 JSON 的 key
    private static class Holder {
        static final Gson GSON = new Gson();
    }

    public static Gson gson() {
        return Holder.GSON;
    }
}
