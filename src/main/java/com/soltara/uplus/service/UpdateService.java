/*
 * Downloads an APK in the background and hands it to the installer. onStartCommand reads the name
 * and address from the intent extras, rewrites the address through OkHttpUtils.toBaseUrl, and
 * enqueues an OkHttp call. The success callback runs on an OkHttp worker thread and streams the
 * body into a file in the app's external files directory. It then posts to the main-thread
 * handler, which calls UpdateVersionUtil.installApk and stops the service. A network failure or a
 * non-2xx status stops the service without installing.
 */
package com.soltara.uplus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soltara.uplus.utils.UpdateVersionUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载新版本apk,下载完成后安装
 */
public class UpdateService extends Service {

    /**
     * Bound to the main looper so the install step runs on the main thread rather than on the
     * network callback thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String app_name = intent.getStringExtra("app_name");
        String downurl = intent.getStringExtra("downurl");
        // The file name comes from the app_name extra, so "uplus" gives uplus.apk;
        // FileOutputStream overwrites any earlier file with that name.
        final File file = new File(getExternalFilesDir(null), app_name + ".apk");

        // 设置了 uplus.baseUrl 时,保留路径和参数,换成该地址
        HttpUrl url = OkHttpUtils.toBaseUrl(HttpUrl.parse(downurl));

        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; the download and every later step happen in the callbacks
        // below.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                stopSelf();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    stopSelf();
                    return;
                }
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[2048];
                int len;
                // Copies in 2 KB chunks until read returns -1 at the end of the stream.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                is.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下载完成,安装
                        UpdateVersionUtil.installApk(file, UpdateService.this);
                        // Stopping only after the install call keeps the service running for the
                        // whole download.
                        stopSelf();
                    }
                });
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }
}
