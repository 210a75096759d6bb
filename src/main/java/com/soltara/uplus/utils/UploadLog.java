/*
 * Sends a caught error's text and the API it came from to the server's error-log endpoint, tagged
 * with the stored phone number.
 */
package com.soltara.uplus.utils;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 用户捕获异常后上传到服务器
 */
public class UploadLog {
    private static Context context;

    /**
     * 用户捕获异常后上传到服务器
     */
    public static void upLoadLog(String reqString, String stringExtra) {

        System.out.println(stringExtra);
        // Uses the application context, so callers need not supply one. Nothing is sent unless the
        // saved login flag is true and a network is up.
        context = MyApplication.getInstance();
        boolean islogin = SharePreferenceUtils.getBoolean(context, "islogin");
        if (islogin && NetUtils.isOpenNetWork(context)) {
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/app_interface/2.x/2.1.4/err_log.php")
                    .addParams("username",
                            SharePreferenceUtils.getString(context,
                                    "phone"))
                    .addParams(
                            "content",
                            stringExtra).addParams("api", reqString)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("err_log", response);
                }

                // Upload failures are dropped, with no retry and no local copy.
                @Override
                public void onError(Request request, Exception e) {
                }

            });
        }
    }
}
