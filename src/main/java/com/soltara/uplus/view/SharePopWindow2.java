/*
 * Shows the same bottom share sheet as the other share popup and shares a web link to one of six
 * platforms through the Umeng ShareAction. Here the thumbnail comes from an image address passed
 * in, and share results always go to the built-in toast handler. The constructor stores the card
 * text, link, image, coupon id and a type string, then wires every button to onClick.
 * showPopupWindow has to run before a share tap, because the share cases dismiss the window it
 * creates. Each share tap ends in a signed statistics request that also carries the type string;
 * no red-packet request is made.
 */
package com.soltara.uplus.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class SharePopWindow2 extends PopupWindow implements View.OnClickListener {
    private Activity mactivity;
    private View view;
    private TextView tv_shaer_button2;
    private ImageView share_weixinhaoyou2, share_weibo2, share_qq2, share_pyq,
            share_qqkongjian, share_zhifubao;
    private TextView tv_pw;
    private PopupWindow window;
    private ShareAction shareAction;
    private UMWeb web;
    /**
     * Platform code of the last share tapped (1 to 6 in the same order as the switch). It starts
     * at 0 and is never cleared, so it persists across clicks.
     */
    private int id = 0;
    /**
     * These three default to "1", so the statistics request and its signature still get a value
     * when the matching preference is empty.
     */
    private String loginkey = "1";
    private String username = "1";
    private String citynum = "1";
    private String coupon_id;
    private String title;
    private String content;
    private String html5url;
    private String imgurl;
    private String mtype;

    /**
     * The only share result handler in this class; there is no constructor that replaces it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            LogUtils.log_e("plat", "platform" + platform);
            ToastUtil.show(mactivity, "分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if (t != null) {
                LogUtils.log_e("throw", "throw:" + t.getMessage());
            }
            ToastUtil.show(mactivity, "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(mactivity, "分享取消了");
        }
    };


    /**
     * The seventh argument is kept as mtype and sent only inside the statistics id string. The
     * fourth is an image address used as the card thumbnail.
     */
    public SharePopWindow2(Activity context, String mcontent, String mtitle, String mhtml5url, String img, String mcoupon_id, String type) {
        this.mactivity = context;
        view = ((LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.share_popwindow, null);
        this.title = mtitle;
        this.content = mcontent;
        this.html5url = mhtml5url;
        this.imgurl = img;
        this.coupon_id = mcoupon_id;
        this.mtype = type;
        shareAction = new ShareAction(context);
        initView();
        setLinstener();

    }

    private void initView() {
        tv_pw = (TextView) view.findViewById(R.id.tv_pw);
        tv_shaer_button2 = (TextView) view.findViewById(R.id.tv_shaer_button2);
        share_weixinhaoyou2 = (ImageView) view.findViewById(R.id.share_weixinhaoyou2);
        share_weibo2 = (ImageView) view.findViewById(R.id.share_weibo2);
        share_qq2 = (ImageView) view.findViewById(R.id.share_qq2);
        share_pyq = (ImageView) view.findViewById(R.id.share_pyq);
        share_qqkongjian = (ImageView) view.findViewById(R.id.share_qqkongjian);
        share_zhifubao = (ImageView) view.findViewById(R.id.share_zhifubao);

    }

    private void setLinstener() {
        tv_pw.setOnClickListener(this);
        tv_shaer_button2.setOnClickListener(this);
        share_weixinhaoyou2.setOnClickListener(this);
        share_weibo2.setOnClickListener(this);
        share_qq2.setOnClickListener(this);
        share_pyq.setOnClickListener(this);
        share_qqkongjian.setOnClickListener(this);
        share_zhifubao.setOnClickListener(this);
    }

    /**
     * 从底部弹出分享窗口
     */
    @SuppressWarnings("deprecation")
    public void showPopupWindow(View start) {
        // Each open builds a new PopupWindow over the same inflated view. A call while it is
        // showing closes it instead.
        if (window == null || !window.isShowing()) {
            WindowManager wm = (WindowManager) mactivity.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            window = new PopupWindow(view, LayoutParams.FILL_PARENT, height);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            window.setBackgroundDrawable(dw);
            window.setAnimationStyle(R.style.mypopwindow_anim_style);
            window.showAtLocation(start, Gravity.BOTTOM, 0, 0);
        } else {
            window.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The two text views only close the sheet. Each image button sets id, builds a link card
        // and starts a share on its platform.
        switch (v.getId()) {
            case R.id.tv_pw:
                if (window != null) {
                    window.dismiss();
                }
                break;
            case R.id.tv_shaer_button2:
                if (window != null) {
                    window.dismiss();
                }
                break;
            // The card is rebuilt on every tap from the stored fields, so the last tap's values
            // decide what the reused ShareAction sends.
            case R.id.share_weixinhaoyou2:
                id = 1;
                web = new UMWeb(html5url);
                web.setTitle(title);
                // UMImage is built from the image address string here, unlike the bundled resource
                // in the other share popup.
                web.setThumb(new UMImage(mactivity, imgurl));
                web.setDescription(content);
                shareAction.withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                window.dismiss();

                break;
            case R.id.share_weibo2:
                id = 2;
                web = new UMWeb(html5url);
                web.setTitle(title);
                web.setThumb(new UMImage(mactivity, imgurl));
                web.setDescription(content);
                shareAction.withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).share();
                window.dismiss();

                break;
            case R.id.share_qq2:
                id = 3;
                web = new UMWeb(html5url);
                web.setTitle(title);
                web.setThumb(new UMImage(mactivity, imgurl));
                web.setDescription(content);
                shareAction.withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();

                break;
            case R.id.share_pyq:
                id = 4;
                web = new UMWeb(html5url);
                web.setTitle(title);
                web.setThumb(new UMImage(mactivity, imgurl));
                web.setDescription(content);
                shareAction.withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                window.dismiss();

                break;
            case R.id.share_qqkongjian:
                id = 5;
                web = new UMWeb(html5url);
                web.setTitle(title);
                web.setThumb(new UMImage(mactivity, imgurl));
                web.setDescription(content);
                shareAction.withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).share();
                window.dismiss();

                break;
            case R.id.share_zhifubao:
                id = 6;
                web = new UMWeb(html5url);
                web.setTitle(title);
                web.setThumb(new UMImage(mactivity, imgurl));
                web.setDescription(content);
                shareAction.withMedia(web).setPlatform(SHARE_MEDIA.ALIPAY).setCallback(umShareListener).share();
                window.dismiss();

                break;
        }

        //确保是点击分享后才执行
        if (id != 0) {
            // Runs for any click once a share has set id, because id keeps its last nonzero value.
            CountData();
        }
    }

    /**
     * 统计行为
     */
    private void CountData() {
        // Each value replaces its "1" default, or the value from an earlier call, only when the
        // stored preference is non-empty.
        if (!StringUtils.isNull(SharePreferenceUtils.getString(mactivity, "phone"))) {
            username = SharePreferenceUtils.getString(mactivity, "phone");
        }
        if (!StringUtils.isNull(SharePreferenceUtils.getString(mactivity, "loginkey"))) {
            loginkey = SharePreferenceUtils.getString(mactivity, "loginkey");
        }
        if (!StringUtils.isNull(SharePreferenceUtils.getString(mactivity, "citynum"))) {
            citynum = SharePreferenceUtils.getString(mactivity, "citynum");
        }
        if (NetUtils.isOpenNetWork(mactivity)) {
            // The id parameter joins platform code, coupon id and type, for example "2,88,1" for a
            // SINA share of coupon 88 with type "1". The same string goes into the MD5 signature
            // between loginkey and the event type "4". The request is skipped without notice when
            // there is no network, and errors are ignored.
            OkHttpUtils.post().url("https://app1.vendor-api.example:448/app_interface/2.x/2.1.4/count.php")
                    .addParams("username", username)
                    .addParams("loginkey", loginkey)
                    .addParams("id", id + "," + coupon_id + "," + mtype)
                    .addParams("type", "4")
                    .addParams("gaode_id", citynum)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mactivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + username + loginkey + id + "," + coupon_id + "," + mtype
                            + "4" + citynum + "Android" + NumberUtils.getAppVersionName(mactivity) + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("统计count", response);
                }
            });
        }
    }

}
