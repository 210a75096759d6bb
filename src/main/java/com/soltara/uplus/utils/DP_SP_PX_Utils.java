/*
 * Converts dp to pixels using the screen density, either as an exact float or rounded to an int.
 */
package com.soltara.uplus.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp、sp 与 px 的转换
 */
public class DP_SP_PX_Utils {

    /**
     * dp 转 px
     */
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * dp 转 px（取整）
     */
    public static int dip2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }
}
