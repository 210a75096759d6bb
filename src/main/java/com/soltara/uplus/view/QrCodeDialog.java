/*
 * Shows a full-screen dialog that loads a QR-code share card and a level image for the logged-in
 * user, then hands the share details to a caller-supplied callback. The constructor does all the
 * work in order: it binds views, wires clicks, sizes the window to the screen, starts two signed
 * POST requests and shows the dialog. The QR response fills the share fields and texts, or opens
 * Login on code "205". The second response only sets the level image. Tapping share passes the
 * dialog, its Activity and the stored share fields to DismissShared.
 */
package com.soltara.uplus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.QrDataPictureBeen;
import com.soltara.uplus.bean.UserInfoBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 文件描述：二维码分享
 */

public class QrCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * Inflated once in the constructor and set as content in initView, so every findViewById below
     * resolves against this layout.
     */
    private final View inflateViwe;
    private Context mContext;
    private ImageView iv_qr_get;
    private TextView tv_qr_count;
    private TextView tv_instructions_qr1;
    private LinearLayout ll_qrshare;
    private ImageButton ib_shared;
    private ImageButton ib_close;
    private TextView tv_qr_phone;
    private ImageView iv_qr_level;
    /**
     * Created in initData before requestQrData shows it; both callbacks of the QR request dismiss
     * it.
     */
    private Dialog loadingDialog;
    /**
     * Set by getQrData before the response code is checked, together with html5url and title;
     * stays null until the QR response arrives.
     */
    private String content;
    private String html5url;
    private String title;
    private Dialog shareGuideDialog;
    private DismissShared dismissShared;

    /**
     * Creating an instance displays it, because the constructor ends with show(); the context must
     * be an Activity, since initFullWindows and onClick cast it.
     */
    public QrCodeDialog(@NonNull Context context, DismissShared dismissShared) {
        super(context, R.style.CustomDialog);
        mContext = context;
        inflateViwe = getLayoutInflater().inflate(R.layout.dialog_qr_share, null);
        this.dismissShared = dismissShared;
        initView();
        initOnclick();
        initFullWindows();
        initData();
        show();
    }

    private void initOnclick() {
        ib_shared.setOnClickListener(this);
        ib_close.setOnClickListener(this);
    }

    /**
     * 通用默认初始化
     */
    protected void initView() {
        setContentView(inflateViwe);
        iv_qr_get = (ImageView) findViewById(R.id.iv_qr_get);
        iv_qr_level = (ImageView) findViewById(R.id.iv_qr_level);
        tv_qr_count = (TextView) findViewById(R.id.tv_qr_count);
        tv_instructions_qr1 = (TextView) findViewById(R.id.tv_instructions_qr1);
        ll_qrshare = (LinearLayout) findViewById(R.id.ll_qrshare);
        ib_shared = (ImageButton) findViewById(R.id.ib_shared);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
    }

    /**
     * Sends phone and loginkey from shared preferences, plus a signature that is the MD5 of a
     * constant prefix followed by username, loginkey, "Android", the app version and
     * CommonUtils.getBackTime(); with no network it only shows a toast.
     */
    private void requestQrData() {
        if (NetUtils.isOpenNetWork(mContext)) {
            loadingDialog.show();
            OkHttpUtils.post().url("https://api.coupons.example:448/coupon_interface/2.x/2.1.4/qrcode.php")
                    .addParams("username", SharePreferenceUtils.getString(mContext, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mContext, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mContext))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(mContext, "phone") + SharePreferenceUtils.getString(mContext, "loginkey") + "Android" + NumberUtils.getAppVersionName(mContext) + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    // Dismissed in both callbacks so the loading dialog does not stay up after a
                    // reply or a failure.
                    loadingDialog.dismiss();
                    LogUtils.log_e("二维码图片有了", response);
                    getQrData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    loadingDialog.dismiss();
                }
            });
        } else {
            ToastUtil.show(mContext, R.string.make_you_net);
        }
    }

    /**
     * Picks one of three outcomes by code: "1" fills the share panel, "205" sends the user to
     * Login and closes this dialog, and any other code shows the server's detail text as a toast.
     */
    private void getQrData(String response) {
        QrDataPictureBeen qrpocture = JsonUtils.getBeanFromJson(response, QrDataPictureBeen.class);
        title = qrpocture.getFx_title();
        content = qrpocture.getFx_content();
        html5url = qrpocture.getFx_html5url();
        if (qrpocture.getCode().equals("1")) {
            // The share panel becomes visible only on a successful response.
            ll_qrshare.setVisibility(View.VISIBLE);
            LogUtils.log_e("二维码地址", qrpocture.getFx_url());
            PicassoUtils.withUrlInfoImageBig(mContext, qrpocture.getFx_url(), iv_qr_get);
            String source = qrpocture.getYm_html();
            // The server text is HTML, so Html.fromHtml renders its markup instead of showing
            // tags.
            tv_qr_count.setText(Html.fromHtml(source));
            tv_instructions_qr1.setText(Html.fromHtml(qrpocture.getYm_centent()));

        } else if (qrpocture.getCode().equals("205")) {
            Intent intent = new Intent(mContext, Login.class);
            mContext.startActivity(intent);
            dismiss();
        } else {
            ToastUtil.show(mContext, qrpocture.getDetail());
        }
    }

    /**
     * Sends the same parameters and signature as requestQrData, but shows no loading dialog and
     * ignores errors, so on failure the level image simply stays empty.
     */
    private void requestPcData() {
        if (NetUtils.isOpenNetWork(mContext)) {
            OkHttpUtils.post().url("https://api.coupons.example:448/coupon_interface/2.x/2.1.4/pc.php")
                    .addParams("username", SharePreferenceUtils.getString(mContext, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mContext, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mContext))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(mContext, "phone") + SharePreferenceUtils.getString(mContext, "loginkey") + "Android" + NumberUtils.getAppVersionName(mContext) + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("获取个人数据", response);
                    processPcData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        } else {
            ToastUtil.show(mContext, R.string.make_you_net);
        }
    }

    /**
     * Runs after initView in the constructor, so findViewById here already sees the inflated
     * layout.
     */
    protected void initData() {
        loadingDialog = PromptManager.PaymentLoadingDialog(mContext, mContext.getResources().getString(R.string.loading_dialog));
        tv_qr_phone = (TextView) findViewById(R.id.tv_qr_phone);
        tv_qr_phone.setText(NumberUtils.getstatrtphone(SharePreferenceUtils.getString(mContext, "phone")));
        requestQrData();
        requestPcData();
    }

    /**
     * 设置分享对话框位置，宽带
     */

    private void initFullWindows() {
        // Throws ClassCastException if the dialog was built with a non-Activity context.
        Activity mActivity = (Activity) mContext;
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // 设置dialog宽度为屏幕的宽度
        lp.width = point.x;
        lp.height = point.y;
        //设置默认屏幕的高度宽带
        getWindow().setAttributes(lp);
    }

    private void processPcData(String response) {
        UserInfoBeen userInfoBean = JsonUtils.getBeanFromJson(response, UserInfoBeen.class);
        // Only code "1" loads pc_img into iv_qr_level; any other code leaves the view unchanged.
        if (userInfoBean.getCode().equals("1")) {
            PicassoUtils.withUrlInfoImageBig(mContext, userInfoBean.getPc_img(), iv_qr_level);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is dropped whenever isFastDoubleClick returns true, so repeated taps do not fire
        // twice.
        if (!PventQuickClick.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.ib_close:
                    QrCodeDialog.this.dismiss();
                    break;
                case R.id.ib_shared:
                    if (dismissShared != null) {
                        // Passes "0" for name and payprice, and the share fields may still be null
                        // if the QR reply has not arrived; this dialog stays open, so closing it
                        // is up to the callback, which receives the dialog.
                        dismissShared.dissmis(QrCodeDialog.this,(Activity) mContext, content, title, html5url, "0", "0");
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the caller to carry out the share; it receives everything needed to build the
     * share and close this dialog.
     */
    public interface DismissShared {
        void dissmis(Dialog dialog,Activity activity, String content, String title, String httpurl, String name, String payprice);
    }

}
