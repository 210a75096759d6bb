/*
 * Lets the user share red-packet coupons. It loads the share data, which is a remaining count and
 * a list of packets, when created and again each time the screen resumes. The count is shown in
 * red inside a resource string. The share button picks a packet by counting back from the end of
 * the list with the remaining count and opens a share popup for it. The header's rules button
 * opens a web page, and activity results are passed to the share SDK so it can finish its flow.
 */
package com.soltara.uplus.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.WebViewActivity;
import com.soltara.uplus.bean.HongbaoShared;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.SharePopWindow;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class SharedRedPackActivity extends BaseActivity {

    private TextView tv_head_layout_back;
    private TextView tv_head_layout_right2;
    private TextView tv_canSharedRedNum, tv_tip;
    private ImageButton ib_shared;
    /**
     * The last parsed response. It stays null until a response arrives, and the share button
     * treats null as having no chances left.
     */
    private HongbaoShared hongbaoShared;
    /**
     * Remaining share count. It is reset to 0 on every response and set from the server only when
     * the code is "1".
     */
    private int hongbaoSharedacout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_red_pack);
        superData = new Object();
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        tv_head_layout_right2 = (TextView) findViewById(R.id.tv_head_layout_right2);
        tv_canSharedRedNum = (TextView) findViewById(R.id.tv_canSharedRedNum);
        ib_shared = (ImageButton) findViewById(R.id.ib_shared);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void setListener() {
        tv_head_layout_back.setOnClickListener(this);
        tv_head_layout_right2.setOnClickListener(this);
        tv_canSharedRedNum.setOnClickListener(this);
        ib_shared.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        gethbaccout();
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                // Each header and share action is skipped when PventQuickClick.isFastDoubleClick()
                // reports a repeated tap.
                if (!PventQuickClick.isFastDoubleClick()) {
                    finish();
                }
                break;
            case R.id.tv_head_layout_right2:
                if (!PventQuickClick.isFastDoubleClick()) {
                    // Opens the activity rules page in the in-app web view, with its title passed
                    // as an extra.
                    Intent intent = new Intent(SharedRedPackActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "活动规则");
                    intent.putExtra("url", "https://api.coupon-service.example:448/interface/2.x/2.1.4/Public/html1.1/hbgz.htm");
                    startActivity(intent);
                }
                break;
            case R.id.ib_shared:
                if (!PventQuickClick.isFastDoubleClick()) {

                    // Sharing is blocked when there are no chances left, when no response has been
                    // parsed, or when the response has no list.
                    if (hongbaoSharedacout <= 0 || hongbaoShared == null || hongbaoShared.getList() == null) {
                        ToastUtil.show(this, "您没有分享机会了！快去加油吧！");
                    } else {

                        List<HongbaoShared.ListBean> list = hongbaoShared.getList();

                        // 按剩余分享次数从列表末尾倒序取红包
                        if (list.size() - hongbaoSharedacout >= 0) {
                            listBean = list.get(list.size() - hongbaoSharedacout);

                            if (listBean != null) {
                                // The popup gets the response's content and title, the chosen
                                // packet's URL and id, the fixed flag "1" and the listener below.
                                SharePopWindow pop = new SharePopWindow(
                                        SharedRedPackActivity.this,
                                        hongbaoShared.getContent(),
                                        hongbaoShared.getTitle(),
                                        listBean.getCoupon_url(), "1",
                                        listBean.getCouponid(),
                                        umShareListener);
                                pop.showPopupWindow(ib_shared);
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Holds the packet chosen for the current share and is overwritten on each share tap.
     */
    HongbaoShared.ListBean listBean;
    /**
     * Every callback is empty, so a share's outcome is not handled here. The count is only
     * refreshed by the next onResume.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    private void gethbaccout() {
        // A GET request with only the stored phone number and login key. A failed request leaves
        // the previous count, text and data unchanged.
        OkHttpUtils.get().url("https://api.coupon-service.example:448/interface/2.x/2.1.4/hongbao_url.php")
                .addParams("username", SharePreferenceUtils.getString(SharedRedPackActivity.this, "phone"))
                .addParams("loginkey", SharePreferenceUtils.getString(SharedRedPackActivity.this, "loginkey"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Reset before parsing, so a reply that is not code "1" shows 0 chances.
                hongbaoSharedacout = 0;
                hongbaoShared = JsonUtils.getBeanFromJson(response, HongbaoShared.class);
                if (hongbaoShared != null && "1".equals(hongbaoShared.getCode())) {
                    // The count arrives as a string and is parsed to an int. tv_tip is updated
                    // only on success.
                    hongbaoSharedacout = Integer.parseInt(hongbaoShared.getCount());
                    tv_tip.setText(hongbaoShared.getText1());
                } else {
                    hongbaoSharedacout = 0;
                }

                // Example: a count of 2 becomes a red "2" font tag, which is then placed into the
                // shared_count string. Html.fromHtml renders the tag as colored text.
                String count = String.format("<font color=#f3384b>%s</font>", "" + hongbaoSharedacout);
                String content = String.format(getResources().getString(R.string.shared_count), count);
                tv_canSharedRedNum.setText(Html.fromHtml(content));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count whenever the screen comes back, such as after a share. Together with
        // initData, this means the first display sends two requests.
        gethbaccout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so it can complete a share that used another app.
        UMShareAPI.get(SharedRedPackActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        // Adds nothing beyond the superclass call, and the data refresh happens in onResume
        // instead.
        super.onRestart();
    }
}
