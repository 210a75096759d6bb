/*
 * Downloads files to a given path and answers simple storage questions. downFile starts a new
 * thread that runs download. download fetches the URL with a shared OkHttpClient, writes to a .tmp
 * file beside the target, deletes the old target and renames the temp file into place. The caller
 * gets no callback, and the boolean from download is discarded. isSDcardExist and isExist only
 * query the mount state and whether a path exists.
 */
package com.soltara.uplus.utils;

import android.content.Context;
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
 * 文件工具：下载文件（皮肤包）、外部存储和文件是否存在
 */
public class FileUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 在子线程把 url 下载到 file（覆盖旧文件）。
     * 下载好的皮肤包由下次启动时的 MD5 校验（SplashActivity）决定是否启用。
     *
     * @param file    保存到的文件
     * @param context 上下文
     * @param url     下载地址
     */
    public static void downFile(final File file, Context context, final String url) {
        // Each call starts its own thread and returns immediately.
        new Thread() {
            @Override
            public void run() {
                download(file, url);
            }
        }.start();
    }

    private static boolean download(File file, String url) {
        // Creates missing parent directories; a bare file name has no parent, so null is skipped.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // 先写临时文件，下载完整后再替换
        File tmp = new File(file.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                return false;
            }
            in = response.body().byteStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            // The old file is deleted first because File.renameTo does not replace an existing
            // target on every file system.
            if (file.exists()) {
                file.delete();
            }
            // Returns true only when the rename succeeds; every other path returns false.
            return tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial temp file after a network or write error.
            tmp.delete();
            return false;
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

    /**
     * 外部存储是否可用
     */
    public static boolean isSDcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 文件是否存在
     */
    public static boolean isExist(String path) {
        return new File(path).exists();
    }
}
