/*
 * Reports the display height in pixels from the system Resources, so no Context is needed.
 */
package com.soltara.uplus.utils;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
