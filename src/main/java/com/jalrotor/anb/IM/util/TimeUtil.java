/*
 * Formats chat times given in seconds into short Chinese labels relative to today.
 */
package com.jalrotor.anb.IM.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private TimeUtil() {
    }

    /**
     * 聊天时间：今天 HH:mm，昨天 HH:mm，今年 M月d日 HH:mm，更早 yyyy年M月d日 HH:mm
     *
     * @param timeStamp 秒
     */
    public static String getChatTimeStr(long timeStamp) {
        // Seconds to milliseconds; the multiplication is done in long, so it cannot overflow as
        // int.
        Date date = new Date(timeStamp * 1000);
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        // Yesterday is checked first, with its own year, so on 1 January a message from 31
        // December still shows as yesterday even though the years differ.
        if (time.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            pattern = "昨天 HH:mm";
        } else if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else {
            // Same year: 0 days gives HH:mm, 1 gives yesterday, and any other count gives month
            // and day; a message 3 days old shows "M月d日 HH:mm".
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
