/*
 * Loads remote images into ImageViews through Picasso. The four public methods differ only in
 * name, and each one delegates to load. load turns an empty address into null before it calls
 * Picasso, so an empty string never reaches the library.
 */
package com.soltara.uplus.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 用 Picasso 加载网络图片
 */
public class PicassoUtils {

    /**
     * 加载大图（商家、商品、广告图）
     */
    public static void withUrlInfoImageBig(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /**
     * 加载图片（轮播图、活动图）
     */
    public static void withUrlInfoImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /**
     * 加载图片（加油站、商品详情、等级图标）
     */
    public static void UrlInfoImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /**
     * 加载图片（活动列表）
     */
    public static void UrlInfoImageURL(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /**
     * Picasso.with returns one shared instance, so every call here uses the same memory cache and
     * request queue.
     */
    private static void load(Context context, String url, ImageView imageView) {
        // Picasso 不接受空字符串地址；地址为 null 时只清掉之前的图
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }
}
