/*
 * Shows the user's QR code screen. On creation it fires two independent signed POST requests. The
 * first reply supplies the QR image, two HTML text blocks, and the share title, text and link. The
 * second reply supplies an image for iv_qr_level. The share fields stored by getQrData are read
 * later when the header's right button opens a SharePopWindow, so until that reply has been parsed
 * the popup receives nulls. A reply code of 205 sends the user to Login and closes this screen.
 */
package com.soltara.uplus.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.bean.QrDataPictureBeen;
import com.soltara.uplus.bean.UserInfoBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DP_SP_PX_Utils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.SharePopWindow;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class QrShare extends BaseActivity {
    

    private ImageView iv_qr_get,iv_qr_level;
    /**
     * Created in initData and shown only around the QR request; both callbacks of that request
     * dismiss it, while the second request runs without it.
     */
    private Dialog loadingDialog;
    private TextView tv_head_layout_right,tv_qr_count,tv_qr_phone,tv_instructions_qr1;
    private LinearLayout ll_qrshare;
    /**
     * Share title, text and link copied from every QR reply in getQrData, whatever its code, and
     * handed to SharePopWindow; null before the first reply.
     */
    private String title,content,html5url;
    private Dialog shareGuideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qr_share);
        superData = new Object();
        // initView must run before initData, which restyles tv_head_layout_right and starts
        // requests whose callbacks write into the views looked up there.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        iv_qr_get = (ImageView) findViewById(R.id.iv_qr_get);
        iv_qr_level = (ImageView) findViewById(R.id.iv_qr_level);
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        tv_qr_count = (TextView) findViewById(R.id.tv_qr_count);
        tv_instructions_qr1 = (TextView) findViewById(R.id.tv_instructions_qr1);
        ll_qrshare = (LinearLayout) findViewById(R.id.ll_qrshare);
    }

    @Override
    protected void setListener() {
        tv_head_layout_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        tv_qr_phone = (TextView) findViewById(R.id.tv_qr_phone);
        // Fills the phone line from the "phone" preference, passed through
        // NumberUtils.getstatrtphone before display.
        tv_qr_phone.setText(NumberUtils.getstatrtphone(SharePreferenceUtils.getString(this, "phone")));
        initTitle("二维码",true,false);
        tv_head_layout_right.setBackgroundResource(R.mipmap.share_logo);
        // 16 dp converted to pixels and truncated to int, used below as the share button's right
        // margin.
        int margin = (int) DP_SP_PX_Utils.dp2px(getResources(), 16);
        // Fresh layout params replace those from the XML layout, so the button is pinned to the
        // parent's right edge and centred vertically with only the right margin set.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0,0,margin,0);
        tv_head_layout_right.setLayoutParams(layoutParams);
        // Both requests run at the same time and their replies may arrive in either order; each
        // writes to its own views, so neither depends on the other.
        requestQrData();
        requestPcData();

    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()){

            case R.id.tv_head_layout_right:
                // Passes content, title and html5url in that order, plus two "0" arguments whose
                // meaning SharePopWindow defines.
                SharePopWindow pop = new SharePopWindow(this, content, title, html5url, "0", "0");
                pop.showPopupWindow(tv_head_layout_right);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so share flows that come back through an
        // activity result can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the stored phone and loginkey with OS name, app version, a timestamp and an MD5
     * signature. The signature hashes a fixed prefix, phone, loginkey, "Android", the version and
     * CommonUtils.getBackTime() concatenated in exactly that order, so reordering the pieces
     * changes the hash. With no network only a toast appears.
     */
    private void requestQrData(){
        if(NetUtils.isOpenNetWork(this)){
            loadingDialog.show();
            OkHttpUtils.post()
                    .url("https://app1.shop-backend.example:448/app_interface/2.x/2.1.4/qrcode.php")
                    .addParams("username", SharePreferenceUtils.getString(this,"phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this,"loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(this,"phone") +
                                                    SharePreferenceUtils.getString(this,"loginkey") + "Android" +
                                                    NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so an exception inside getQrData cannot
                            // leave the dialog on screen.
                            loadingDialog.dismiss();
                            LogUtils.log_e("二维码图片有了",response);
                            getQrData(response);

                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure only the dialog closes; no message is shown and
                            // ll_qrshare keeps its layout visibility.
                            loadingDialog.dismiss();
                        }
                    });
        }else{
            ToastUtil.show(this,R.string.make_you_net);
        }

    }

    /**
     * Parses the reply into QrDataPictureBeen and branches on its code string. "1" reveals the QR
     * block and loads the image and both HTML texts. "205" goes to Login. Any other code toasts
     * the reply's detail text.
     */
    private void getQrData(String response) {
        QrDataPictureBeen qrpocture = JsonUtils.getBeanFromJson(response,QrDataPictureBeen.class);
        title = qrpocture.getFx_title();
        content = qrpocture.getFx_content();
        html5url = qrpocture.getFx_html5url();
        if(qrpocture.getCode().equals("1")){
            ll_qrshare.setVisibility(View.VISIBLE);
            LogUtils.log_e("二维码地址",qrpocture.getFx_url());
            PicassoUtils.withUrlInfoImageBig(this,qrpocture.getFx_url(),iv_qr_get);
            String source = qrpocture.getYm_html();
            // Html.fromHtml turns the reply's markup into styled text, so tags in ym_html show as
            // formatting rather than as literal characters.
            tv_qr_count.setText(Html.fromHtml(source));
            tv_instructions_qr1.setText(Html.fromHtml(qrpocture.getYm_centent()));
        }else
            if(qrpocture.getCode().equals("205")){
                // finish() after starting Login removes this screen, so pressing back from Login
                // does not return here.
                Intent intent = new Intent(this,Login.class);
                startActivity(intent);
                finish();
        }else{
            ToastUtil.show(this,qrpocture.getDetail());
        }

    }

    /**
     * Same parameters and signature order as requestQrData, sent to a different endpoint. No
     * loading dialog is shown, and a failed request is ignored without any message.
     */
    private void requestPcData(){
        if(NetUtils.isOpenNetWork(this)){
            OkHttpUtils.post()
                    .url("https://app1.shop-backend.example:448/app_interface/2.x/2.1.4/pc.php")
                    .addParams("username", SharePreferenceUtils.getString(this,"phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this,"loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + SharePreferenceUtils.getString(this,"phone") +
                            SharePreferenceUtils.getString(this,"loginkey") + "Android" +
                            NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("获取个人数据",response);
                            processPcData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }
                    });
        }else{
            ToastUtil.show(this,R.string.make_you_net);
        }

    }

    /**
     * Only code "1" loads pc_img into iv_qr_level; any other code leaves that image untouched and
     * shows nothing.
     */
    private void processPcData(String response) {
        UserInfoBeen userInfoBean = JsonUtils.getBeanFromJson(response,UserInfoBeen.class);
        if(userInfoBean.getCode().equals("1")){
            PicassoUtils.withUrlInfoImageBig(this,userInfoBean.getPc_img(),iv_qr_level);
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.log_e("plat", "platform" + platform);

            Toast.makeText(QrShare.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(QrShare.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                LogUtils.log_e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(QrShare.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
