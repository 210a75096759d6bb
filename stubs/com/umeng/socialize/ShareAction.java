// Stand-in for the UMeng share service (com.umeng.socialize): no share platform app is on this machine, so
// share() answers as a phone without the target app does: onStart, then onError, on the main thread.
// Only a test's own call to setSucceedForTest(true) makes share() report onResult instead.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static boolean succeedForTest = false;

    private Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** 仅供测试：true 时 share() 回调 onResult（分享成功），false 时回调 onError */
    public static void setSucceedForTest(boolean succeed) {
        succeedForTest = succeed;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        final UMShareListener l = listener;
        final boolean succeed = succeedForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                if (succeed) {
                    l.onResult(p);
                } else {
                    l.onError(p, new Throwable(p + " app is not installed"));
                }
            }
        });
    }
}
