/*
 * Keeps one cached copy of a downloaded ad file at a fixed path on external storage. isFileEmpty
 * reports whether a path exists. SavaImage downloads synchronously with a shared OkHttpClient and
 * writes into a per-thread temporary file. It renames that file over the cached one only after the
 * whole body is written. close logs and swallows close errors, so the finally block can release
 * both streams.
 */
package com.soltara.uplus.utils;

import android.os.Environment;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动广告（图片或视频）的本地缓存：外部存储 /soltara/uplus 这一个文件
 */
public class BitmapUtils {

    /**
     * One shared client, reused by every download.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 注意：文件<b>存在</b>时返回 true（调用处据此去取缓存广告的 MD5）
     *
     * @param path 文件路径
     */
    public static boolean isFileEmpty(String path) {
        return new File(path).exists();
    }

    /**
     * 把广告下载到 外部存储/soltara/uplus，覆盖旧的缓存。同步下载，要在子线程调用。
     *
     * @param url 图片或视频地址
     */
    public static void SavaImage(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "soltara");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "uplus");
        // 先写临时文件（每个下载线程一个），下载完整后一次改名替换，避免留下半个文件或一时没有文件
        File tmp = new File(dir, "uplus." + Thread.currentThread().getId() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                // Closing the body on a non-2xx status releases the connection and leaves the old
                // cache untouched.
                response.body().close();
                return;
            }
            in = response.body().byteStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            // Cleared so the finally block does not close this stream a second time.
            out = null;
            // Replaces the cached file only once the full body is on disk.
            tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a network error partway through, removes the partial temp
            // file.
            tmp.delete();
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
