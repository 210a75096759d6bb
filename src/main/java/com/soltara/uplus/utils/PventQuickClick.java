/*
 * Filters clicks app-wide with one static timestamp: a click within 500 ms of the last accepted
 * click reports true and does not move that timestamp.
 */
package com.soltara.uplus.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class PventQuickClick {

    private static final long INTERVAL = 500;
    // 上一次处理的点击时间，0 表示还没有点击过
    private static long lastClickTime;

    /**
     * 距上一次点击不到 0.5 秒时返回 true（这次点击不处理）
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long timeD = time - lastClickTime;
        if (lastClickTime != 0 && 0 < timeD && timeD < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
