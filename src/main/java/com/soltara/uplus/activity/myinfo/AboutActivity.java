/*
 * Runs the About screen. It shows the installed version, opens the agreement and product pages in
 * WebViewActivity, opens SystemInfo, places a service call and checks for a newer release.
 * checkNewAPPVersion runs once with "2" when the screen opens, as a silent check, and again with
 * "1" when the update row is tapped. getVersionData compares the server's version code with the
 * installed one and switches the two update indicators. It shows a download dialog only after
 * versionup has been set by a tap. On API 23 and above the call path asks for CALL_PHONE at
 * runtime with request code 1000. If the permission is refused with no rationale to show, a dialog
 * opens this app's settings page.
 */
package com.soltara.uplus.activity.myinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.bean.VersionDataBean;
import com.soltara.uplus.service.UpdateService;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.UICustomDialog;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 关于我们界面
 */

public class AboutActivity extends BaseActivity {
    private TextView tv_about_agreement, tv_update_pic, tv_update_text, tv_update_news, tv_version_name, tv_about_system, tv_service_phone, tv_about_product;
    private RelativeLayout rl_about_update, rl_service_phone;
    /**
     * Set to this in onCreate before any other setup; it serves as the context inside the
     * callbacks and click handlers.
     */
    private Activity mActivity;
    //版本升级弹框
    private VersionDataBean versionData;
    //默认不需要升级
    private boolean versionup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_about);
        superData = new Object();
        mActivity = this;
        initView();
        setListener();
        // Runs last, so the views and listeners already exist when the silent version check
        // starts.
        initData();
    }

    @Override
    protected void initView() {
        // 标题栏控件
        initTitle("关于我们", true, false);
        rl_about_update = (RelativeLayout) findViewById(R.id.rl_about_update);
        tv_about_agreement = (TextView) findViewById(R.id.tv_about_agreement);
        tv_update_pic = (TextView) findViewById(R.id.tv_update_pic);
        tv_update_text = (TextView) findViewById(R.id.tv_update_text);
        tv_update_news = (TextView) findViewById(R.id.tv_update_news);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_about_system = (TextView) findViewById(R.id.tv_about_system);
        tv_about_product = (TextView) findViewById(R.id.tv_about_product);
        rl_service_phone = (RelativeLayout) findViewById(R.id.rl_service_phone);
    }

    @Override
    protected void setListener() {
        tv_about_agreement.setOnClickListener(this);
        rl_about_update.setOnClickListener(this);
        tv_about_system.setOnClickListener(this);
        tv_about_product.setOnClickListener(this);
        rl_service_phone.setOnClickListener(this);
    }

    @Override
    protected void baseOnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_about_agreement:
                if (PventQuickClick.isFastDoubleClick()) {
                } else {
                    // WebViewActivity reads the page to load from the "url" extra and its heading
                    // from the "title" extra.
                    Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "https://api.fuel-service.example:448/app_interface/2.x/2.1.4/Public/html1.1/xieyi/xieyi.html");
                    intent.putExtra("title", "用户使用协议");
                    startActivity(intent);
                }
                break;
            case R.id.rl_about_update:
                if (PventQuickClick.isFastDoubleClick()) {
                } else {
                    // Must be set before the request so that getVersionData shows the download
                    // dialog; id "1" also enables the toast that reports the app is already up to
                    // date.
                    versionup = true;
                    checkNewAPPVersion("1");
                }
                break;
            case R.id.tv_about_system:
                if (PventQuickClick.isFastDoubleClick()) {
                } else {
                    Intent intent = new Intent(AboutActivity.this, SystemInfo.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_about_product:
                if (PventQuickClick.isFastDoubleClick()) {
                } else {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", "https://api.fuel-service.example:448/app_interface/2.x/2.1.4/Public/html1.1/sybz/production.html");
                    intent.putExtra("title", "产品介绍");
                    startActivity(intent);
                }
                break;
            case R.id.rl_service_phone:
                // From API 23, CALL_PHONE must be granted at runtime; below that, the install-time
                // grant applies and the call flow starts directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermission();
                } else {
                    callPhone();
                }
                break;
        }
    }

    /* 进行拨号 */
    private void callPhone() {
        // Quick repeat taps on the phone row are ignored here, so the permission path is covered
        // too.
        if (PventQuickClick.isFastDoubleClick()) {
        } else {
            // Confirmation dialog. The number actually dialled comes from R.string.phone_number1,
            // not from the text shown in the dialog.
            final UICustomDialog2 dialog = new UICustomDialog2(mActivity, "拨打电话:400-555-0100", "3");
            dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.hide();
                }
            });
            dialog.setOkButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials straight away without the system dialer's confirmation,
                    // which is why CALL_PHONE must be held.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    String mobile = getResources().getString(R.string.phone_number1);
                    intent.setData(Uri.parse("tel:" + mobile));
                    startActivity(intent);
                    dialog.hide();
                }
            });
            dialog.show();
        }
    }

    //-----------------------------------------------------电话权限6.0--------------------------------------------------------------------
    private static String[] PERMISSIONS_PHONE = {Manifest.permission.CALL_PHONE};

    private void checkPermission() {
        //Android6.0需要动态获取权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in onRequestPermissionsResult, which acts only on request code
            // 1000.
            ActivityCompat.requestPermissions(this, PERMISSIONS_PHONE, 1000);
        } else {
            callPhone();
        }
    }

    /**
     * 6.0需要动态申请电话的权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty results; nothing is done in that case.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 1000) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                // After a refusal, a false rationale flag means the system will no longer prompt,
                // so the user is sent to settings instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    showDialog();
                }
            }
        }
    }

    /**
     * 如果之前禁止过该权限，显示提示框
     */
    private void showDialog() {
        // The dialog's cancel-slot button is used as the confirm action that opens settings.
        final UICustomDialog dialog = new UICustomDialog(this, "权限设置", "请手动设置相关权限，否则无法使用拨打电话功能", "1");
        dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI with this app's package name makes the settings screen open on
                // this app's details page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 1001);
                dialog.hide();
            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {
        tv_version_name.setText("优加油 " + NumberUtils.getAppVersionName(mActivity));
        // "2" marks the silent check: without a tap, versionup is false, so only the indicators
        // change and no dialog or toast appears.
        checkNewAPPVersion("2");
    }

    /**
     * 是否有新的APP版本
     */
    private void checkNewAPPVersion(final String id) {

        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils
                    .post()
                    .url("https://api.fuel-service.example:448/app_interface/2.x/2.1.4/version.php")
                    .addParams("servers", "server123456789")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_KEY_PLACEHOLDER" + "server123456789" + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("版本升级数据", response);
                            getVersionData(response, id);
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    private void getVersionData(String response, String id) {
        versionData = JsonUtils.getBeanFromJson(response, VersionDataBean.class);
        // Any code other than "1" is treated as "no update": the plain indicator shows and the
        // news marker hides.
        if (versionData.getCode().equals("1")) {
            // versioncode must be numeric. For example, a server value of 25 against an installed
            // code of 24 counts as an update, while 24 against 24 does not.
            int versioncode = Integer.valueOf(versionData.getVersioncode());
            int appVersionCode = NumberUtils.getAppVersionCode(mActivity);
            if (versioncode > appVersionCode) {
                tv_update_pic.setVisibility(View.GONE);
                tv_update_news.setVisibility(View.VISIBLE);
                // The download dialog appears only after a manual tap, never from the check made
                // when the screen opens.
                if (versionup) {
                    final UICustomDialog dialog = new UICustomDialog(mActivity, versionData.getTitle(), versionData.getContent());
                    dialog.setOkButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // UpdateService receives the app name and the download URL taken from
                            // the latest response.
                            Intent updateIntent = new Intent(mActivity, UpdateService.class);
                            updateIntent.putExtra("app_name", mActivity.getResources().getString(R.string.app_name));
                            updateIntent.putExtra("downurl", versionData.getUrl());
                            startService(updateIntent);
                            dialog.hide();
                        }
                    });
                    dialog.setCancelButton(R.string.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.hide();
                        }
                    });
                    dialog.show();
                }

            } else {
                // The "already latest" toast appears only for the manual check, which passes id
                // "1".
                if (id.equals("1")) {
                    ToastUtil.show(mActivity, "已是最新版本！");
                }
                tv_update_pic.setVisibility(View.VISIBLE);
                tv_update_news.setVisibility(View.GONE);
            }
        } else {
            tv_update_pic.setVisibility(View.VISIBLE);
            tv_update_news.setVisibility(View.GONE);
        }
    }
}
