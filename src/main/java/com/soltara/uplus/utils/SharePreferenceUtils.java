/*
 * Wraps one private SharedPreferences file named "config" holding string and boolean values. Every
 * call looks the file up again. Each write uses commit, which finishes writing before the method
 * returns. clean removes every key in the file at once.
 */
package com.soltara.uplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存（一个 SharedPreferences 文件）
 */
public class SharePreferenceUtils {

    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回 null
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 清空全部保存的数据（退出登录）
     */
    public static void clean(Context context) {
        getSp(context).edit().clear().commit();
    }
}
