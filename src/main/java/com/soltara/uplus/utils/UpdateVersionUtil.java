/*
 * Checks a server for a newer app build, offers it in a dialog, and builds the intent that opens a
 * downloaded package for install. checkNewAPPVersion posts the installed version name with a
 * timestamp and an MD5 signature. The response goes to getVersionData, which compares the server's
 * version code with the installed one and calls showdialog only for type "1" or "2". Tapping the
 * update image starts UpdateService with the download URL; installApk and getFileIntent are
 * separate entry points for opening the finished file. The last context passed in and the last
 * dialog built are kept in static fields shared by these steps.
 */
package com.soltara.uplus.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.bean.VersionDataBean;
import com.soltara.uplus.service.UpdateService;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

public class UpdateVersionUtil {

    /**
     * Read by the click listeners in showdialog; each call to showdialog replaces it.
     */
    private static Dialog dialog;
    private static Context mcontext;

    public static void checkNewAPPVersion(Context context) {
        mcontext = context;
        // 判断是否联网
        if (NetUtils.isOpenNetWork(mcontext)) {
            // Nothing is sent without a network; the user gets a toast instead. The signature is
            // the MD5 of a salt, the server id, the OS name, the version name and
            // CommonUtils.getBackTime(), joined in that order.
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/app_interface/2.x/2.1.4/version.php")
                    .addParams("servers", "server123456789")
                    .addParams("osName", "Android")
                    .addParams("appVersion",
                            NumberUtils.getAppVersionName(mcontext))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams(
                            "signature",
                            MD5.md5("YOUR_SIGN_SALT" + "server123456789"
                                    + "Android"
                                    + NumberUtils.getAppVersionName(mcontext)
                                    + CommonUtils.getBackTime())).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("版本升级数据", response);
                            getVersionData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // Network errors are only printed; no dialog or toast follows.
                            e.printStackTrace();
                        }

                    });
        } else {
            ToastUtil.show(mcontext, R.string.make_you_net);
        }
    }

    /**
     * 解析获取返回数据，看是是否有更新,更新数据返回是否成功
     */
    private static void getVersionData(String response) {
        VersionDataBean versionData = JsonUtils.getBeanFromJson(response,
                VersionDataBean.class);

        // Only code "1" counts as a successful reply; a null bean or any other code ends the
        // check.
        if (versionData != null && "1".equals(versionData.getCode())) {//数据成功返回
            int versioncode;
            try {
                // A non-numeric version code such as "2.1" ends the check silently. Example: a
                // server value of "25" against installed 24 shows the dialog, while "24" or lower
                // shows nothing.
                versioncode = Integer.valueOf(versionData.getVersioncode());
            } catch (NumberFormatException e) {
                return;
            }
            int appVersionCode = NumberUtils.getAppVersionCode(mcontext);
            if (versioncode > appVersionCode) {
                // 显示升级窗口
                if (versionData.getType().equals("1")) {
                    showdialog(mcontext, versionData.getTitle(),
                            versionData.getType(), versionData.getContent(),
                            versionData.getUrl());
                } else if (versionData.getType().equals("2")) {
                    showdialog(mcontext, versionData.getTitle(),
                            versionData.getType(), versionData.getContent(),
                            versionData.getUrl());
                }
            }
        }
    }

    /**
     * 显示窗口
     */
    private static void showdialog(final Context mcontext, String title,
                                   String type, String content, final String url) {
        dialog = new Dialog(mcontext, R.style.newPassword);
        RelativeLayout popView = (RelativeLayout) LayoutInflater.from(mcontext).inflate(
                R.layout.dialog_upgrade_app, null);
        TextView contents = (TextView) popView
                .findViewById(R.id.dialog_content);
        ImageView imageView = (ImageView) popView.findViewById(R.id.iv_homevp_close);
        ImageView updateImage = (ImageView) popView.findViewById(R.id.updata_image);
        updateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启服务下载
                Intent updateIntent = new Intent(mcontext, UpdateService.class);
                updateIntent.putExtra("app_name", mcontext.getResources().getString(R.string.app_name));
                updateIntent.putExtra("downurl", url);
                mcontext.startService(updateIntent);

                // Uses hide here, whereas the close icon uses dismiss.
                dialog.hide();
            }
        });
        contents.setText(content);

        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // With type "2" the back key and outside touch are blocked and the close icon is removed,
        // so only the update image responds. Other types keep the back key and the close icon.
        if ("2".equals(type)) {// 2是必须更新
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            imageView.setVisibility(View.GONE);
        } else {
            dialog.setCanceledOnTouchOutside(false);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setFeatureDrawableAlpha(0, 0);
        dialog.show();
    }

    //7.0以上安装处理
    public static void installApk(File file, Context context) {
        LogUtils.log_e("msg", "版本更新获取sd卡的安装包的路径=" + file.getAbsolutePath());
        Intent intent = getFileIntent(file, context);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service, start the installer.
     */
    public static Intent getFileIntent(File file, Context context) {
        String type = getMIMEType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        // From Android 7.0, file URIs cannot be passed to other apps, so the file goes through the
        // FileProvider authority with URI permission grants. Older versions use the plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.soltara.uplus.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        return intent;
    }

    private static String getMIMEType(File f) {
        String type;
        String fName = f.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length());

        if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }
}
