// Replacement of the okhttputils library (com.zhy.http.okhttp) for this build: the callback the app subclasses;
// RequestCall calls exactly one of the two methods, on the main thread.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {

    /** 网络错误、非 2xx 或读取失败；request 是发出的请求 */
    public abstract void onError(Request request, Exception e);

    /** 2xx 时的响应体文本 */
    public abstract void onResponse(String response);
}
