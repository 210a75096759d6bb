package com.soltara.uplus.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    /**
     * 字符串是否为空（null、空串、"null"）
     */
    public static boolean isNull(String str) {
        // Only the exact text "null" is matched; " null " with spaces around it is not treated as
        // blank.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * 时间戳（秒）转成指定格式的日期，不是时间戳时原样返回
     */
    public static String stringToDate(String time, String pattern) {
        try {
            long seconds = Long.parseLong(time.trim());
            // Date takes milliseconds, so the seconds are multiplied by 1000; for example " 60 "
            // is trimmed, parsed and becomes 60000 ms. Formatting uses the default locale and time
            // zone.
            return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
