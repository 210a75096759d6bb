/*
 * Reads the app version and device details, and formats numbers and phone numbers for display. The
 * version name and code come from the package manager's info for this package. A failed lookup
 * gives an empty name or code 0 instead of throwing.
 */
package com.soltara.uplus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 当前应用的版本名
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 当前应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static String setNum2(double num) {
        // BigDecimal.valueOf uses the double's shortest string form, so 2.675 rounds half-up to
        // 2.68; toPlainString avoids exponent notation.
        return BigDecimal.valueOf(num).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 手机号中间四位显示成 *：138****5678
     */
    public static String getstatrtphone(String phone) {
        // Keeps characters 0 to 2 and everything from index 7, so 13812345678 becomes 138****5678;
        // a string shorter than 7 characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 系统版本号
     */
    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * SDK 版本
     */
    public static int getVersionSdk() {
        return Build.VERSION.SDK_INT;
    }
}
