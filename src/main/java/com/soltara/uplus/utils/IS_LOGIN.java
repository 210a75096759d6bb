/*
 * Asks the server whether the saved login is still valid. check_login reads phone and loginkey
 * from preferences and posts them with the OS name, app version, a timestamp and an MD5 signature.
 * It then reads code from the JSON reply: 205 means logged out, and any other reply, including
 * text that is not JSON, means logged in. With no network, or on a request error, it ends without
 * calling back.
 */
package com.soltara.uplus.utils;

import android.app.Activity;

import com.squareup.okhttp.Request;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

/**
 * 向服务器验证本地保存的登录（phone + loginkey）是否还有效
 */
public class IS_LOGIN {

    /**
     * 用个人信息接口验证登录：服务器回 205 表示登录已失效，回调 isLogin(false)；其它回答回调 isLogin(true)。
     * 网络不通或请求失败时不知道结果，不回调。
     *
     * @param activity    上下文
     * @param onlogin     结果回调（在主线程）
     * @param isShowToast 登录失效时是否提示“您的登录已失效，请重新登录”
     */
    public static void check_login(final Activity activity, final Onlogin onlogin, final boolean isShowToast) {
        // Returns silently when offline, so the callback may never run.
        if (!NetUtils.isOpenNetWork(activity)) {
            return;
        }
        String phone = SharePreferenceUtils.getString(activity, "phone");
        String loginkey = SharePreferenceUtils.getString(activity, "loginkey");
        // The signature is the MD5 of a fixed prefix followed by phone, loginkey, "Android", the
        // version name and the timestamp, joined without separators. The builder calls run in
        // order, so get5Time runs before getBackTime and the signed time equals the timestamp
        // sent.
        OkHttpUtils
                .post()
                .url("https://app1.service.example:448/api_interface/2.x/2.1.4/pc.php")
                .addParams("username", phone)
                .addParams("loginkey", loginkey)
                .addParams("osName", "Android")
                .addParams("appVersion", NumberUtils.getAppVersionName(activity))
                .addParams("timestamp", CommonUtils.get5Time())
                .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" + phone + loginkey + "Android"
                        + NumberUtils.getAppVersionName(activity) + CommonUtils.getBackTime()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.log_e("验证登录", response);
                        // Stays empty when the reply is not JSON, which leads to the logged-in
                        // branch.
                        String code = "";
                        try {
                            code = new JSONObject(response).optString("code");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // optString returns a numeric 205 as "205" too, so both the string and the
                        // number forms count as expired.
                        if ("205".equals(code)) {
                            if (isShowToast) {
                                ToastUtil.show(activity, "您的登录已失效，请重新登录");
                            }
                            onlogin.isLogin(false);
                        } else {
                            onlogin.isLogin(true);
                        }
                    }

                    // Request errors are ignored, and the caller gets no callback.
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });
    }

    /**
     * 登录验证结果
     */
    public interface Onlogin {
        void isLogin(boolean islogin);
    }
}
