/*
 * Stores string lists as JSON in a private SharedPreferences file. setDataList serializes the list
 * with Gson and commits it. getDataList reads the same key back and parses it with a TypeToken for
 * List<String>. It returns a new empty list when nothing is stored or the stored value parses to
 * null.
 */
package com.soltara.uplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 把字符串列表以 JSON 保存到 SharedPreferences（如搜索历史）
 */
public class ListDataSave {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    /**
     * @param context     上下文
     * @param preferenceName SharedPreferences 文件名
     */
    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * 保存列表
     *
     * @param tag      键
     * @param datalist 列表
     */
    public void setDataList(String tag, List<String> datalist) {
        // The whole list replaces whatever was under the key; commit blocks until the write
        // finishes.
        preferences.edit().putString(tag, gson.toJson(datalist)).commit();
    }

    /**
     * 读出列表；没有保存过时返回空列表
     *
     * @param tag 键
     */
    public List<String> getDataList(String tag) {
        String json = preferences.getString(tag, null);
        if (json == null) {
            return new ArrayList<String>();
        }
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List<String>
        // rather than a raw list.
        List<String> datalist = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return datalist == null ? new ArrayList<String>() : datalist;
    }
}
