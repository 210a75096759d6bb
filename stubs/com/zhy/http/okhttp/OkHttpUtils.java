// Replacement of the okhttputils library (com.zhy.http.okhttp) for this build: the library is not served,
// so this class keeps the calls the app makes (post()/get() builders) and hands each one on to okhttp 2.7.5.
package com.zhy.http.okhttp;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * Entry of the HTTP calls: {@code OkHttpUtils.post()} (form POST) and {@code OkHttpUtils.get()} (GET with query).
 * <p>
 * Base-URL setting: the JVM system property {@code uplus.baseUrl} (for example {@code http://127.0.0.1:8080}).
 * When it is set, every request keeps its own path and query and goes to the scheme, host and port of that base
 * instead of the fixed host written in the code; unset, the code's own URLs are used.
 */
public class OkHttpUtils {

    /** 系统属性名：指向本机服务的基地址 */
    public static final String BASE_URL_PROPERTY = "uplus.baseUrl";

    private static final OkHttpClient client = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /** 按 uplus.baseUrl 改写请求地址（只换 scheme、host、port，保留 path 和 query） */
    public static HttpUrl toBaseUrl(HttpUrl url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            return url;
        }
        HttpUrl baseUrl = HttpUrl.parse(base);
        return url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build();
    }
}
