/*
 * Writes error-level logcat lines, splitting long messages into pieces of 3000 characters.
 */
package com.soltara.uplus.utils;

import android.util.Log;

public class LogUtils {

    // logcat 一条日志的长度有限，长内容分段打印
    private static final int MAX_LENGTH = 3000;

    public static void log_e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 打印长日志（比如接口返回的整段 json）
     */
    public static void logE(String tag, String msg) {
        if (msg == null || msg.length() <= MAX_LENGTH) {
            Log.e(tag, String.valueOf(msg));
            return;
        }
        // A 7000-character message prints as pieces of 3000, 3000 and 1000.
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            Log.e(tag, msg.substring(i, Math.min(msg.length(), i + MAX_LENGTH)));
        }
    }
}
