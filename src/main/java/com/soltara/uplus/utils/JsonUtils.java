/*
 * Parses JSON into a given class with one shared Gson instance; when parsing fails it logs the
 * message and returns null.
 */
package com.soltara.uplus.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {

    private static Gson gson = new Gson();

    /**
     * json 转成实体类，解析不了时返回 null
     */
    public static <T> T getBeanFromJson(String json, Class<T> cls) {
        try {
            // Gson returns null without an exception for null or empty input.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtils.log_e("JsonUtils", e.getMessage());
            return null;
        }
    }
}
