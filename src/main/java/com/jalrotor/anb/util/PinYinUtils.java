/*
 * Turns text into uppercase pinyin without tones using the Android ICU transliterator, kept in one
 * lazily built instance.
 */
package com.jalrotor.anb.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

public class PinYinUtils {
    private static Transliterator sHanLatin;

    // 汉字转大写拼音（无声调），其他字符转大写保留："张三" -> "ZHANGSAN"；空串返回 "#"
    public static synchronized String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        // Built once under the method's lock and reused by later calls.
        if (sHanLatin == null) {
            sHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        String pinyin = sHanLatin.transliterate(text).replace(" ", "");
        return pinyin.isEmpty() ? "#" : pinyin;
    }
}
