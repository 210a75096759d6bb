/*
 * Lists the user's coupons page by page in a swipe-menu list that supports pull-to-refresh and
 * load-more. requestData posts the signed state and page parameters, and getPromotList either
 * replaces or appends items depending on isload. It turns load-more off once page reaches the
 * server's page count. page and isload are shared between the pull listener and the request
 * callbacks: refresh resets to page 1, load-more raises the page first, and any error or missing
 * network rolls that raise back. Tapping a coupon with state "1" and type "2" opens a dialog.
 */
package com.soltara.uplus.activity.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.PromotAdapter;
import com.soltara.uplus.bean.PromotListCodeBeen;
import com.soltara.uplus.bean.PromoteListBeen;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DP_SP_PX_Utils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.XListView;
import com.soltara.uplus.view.swipemenulistview.SwipeMenu;
import com.soltara.uplus.view.swipemenulistview.SwipeMenuCreator;
import com.soltara.uplus.view.swipemenulistview.SwipeMenuItem;
import com.soltara.uplus.view.swipemenulistview.SwipeMenuListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

public class MyPromot extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    private SwipeMenuListView mListView;
    private SwipeMenuCreator creator1;
    private SwipeMenuItem upItem;
    private PromotAdapter adapter;
    /**
     * The page that is requested and signed next, starting at 1.
     */
    private int page = 1;
    /**
     * Sent as the state parameter and included in the signature.
     */
    private String state = "3";
    private Dialog loadingDialog;
    /**
     * True while a load-more request is in flight; it decides whether results are appended and
     * whether a failure lowers page.
     */
    private boolean isload;
    /**
     * Shared with the adapter; click positions index into it with an offset of one.
     */
    ArrayList<PromoteListBeen> detail;
    private LinearLayout ll_noucoupon_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_promot);
        superData = new Object();
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        initTitle("优惠券", true, false);
        mListView = (SwipeMenuListView) findViewById(R.id.my_promot_list);
        ll_noucoupon_content = (LinearLayout) findViewById(R.id.ll_noucoupon_content);
        mListView.setXListViewListener(xListViewListener);
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        // Load-more stays on until the first response compares page with the server's page count.
        mListView.setPullLoadEnable(true);
        detail = new ArrayList<>();
        adapter = new PromotAdapter(detail, getApplicationContext());
        mListView.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            // The signature hashes a fixed salt followed by phone, loginkey, state, page, OS name,
            // app version and CommonUtils.getBackTime(), which must match the posted values in
            // this order.
            OkHttpUtils
                    .post().url("https://app1.service-host.example:448/interface/2.x/2.1.4/voucherlist.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("state", state)
                    .addParams("page", page + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGNATURE_SALT" +
                            SharePreferenceUtils.getString(this, "phone") +
                            SharePreferenceUtils.getString(this, "loginkey") +
                            state + page + "Android" + NumberUtils.getAppVersionName(this) +
                            CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response) {
                            loadingDialog.dismiss();
                            LogUtils.log_e("优惠券列表查询成功ucouponlist", response);
                            // Indicators are stopped before the list is parsed, so they close even
                            // if parsing changes the view.
                            onLoad();
                            getPromotList(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            onLoad();
                            // Only load-more raised page, so only that case steps it back.
                            if (isload) {
                                page--;
                            }
                            loadingDialog.dismiss();
                            ToastUtil.show(MyPromot.this, R.string.service_error);
                        }

                    });
        } else {
            // Without a network the pull indicators are stopped here, because no callback will run
            // to stop them.
            onLoad();
            if (isload) {
                page--;
            }
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void getPromotList(String response) {
        PromotListCodeBeen promot = JsonUtils.getBeanFromJson(response, PromotListCodeBeen.class);
        if (promot.getCode().equals("1")) {
            ll_noucoupon_content.setVisibility(View.GONE);
            if (promot.getList() != null) {
                // A refresh clears the old items first, while load-more keeps them and appends the
                // new page.
                if (!isload) {
                    detail.clear();
                }
                detail.addAll(promot.getList());
                adapter.notifyData(detail);
            }
            // For example, page 2 with a server count of 2 disables load-more, while page 1 of 3
            // keeps it enabled; this check runs even when the list is null.
            int mpager = Integer.valueOf(promot.getPage());
            if (page >= mpager) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        } else {
            // Any code other than "1" hides the list and shows the empty-coupon view.
            ll_noucoupon_content.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void baseOnClick(View v) {
    }

    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            isload = false;
            // A refresh always restarts from the first page.
            page = 1;
            requestData();
        }

        @Override
        public void onLoadMore() {
            isload = true;
            // page is raised before the request and rolled back when it fails, so a failed
            // load-more asks for that page again.
            page++;
            requestData();
        }
    };

    private void onLoad() {
        // The header is stamped with the current local time before both pull indicators are
        // stopped.
        mListView.setRefreshTime(new Date().toLocaleString());
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                setResult(3);
                this.finish();
                break;
        }
    }


    private void initSwipeMenu() {
        creator1 = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                upItem = new SwipeMenuItem(MyPromot.this);
                upItem.setBackground(new ColorDrawable(getResources().getColor(R.color.green)));
                // set item width
                upItem.setWidth(DP_SP_PX_Utils.dip2px(getResources(), 90.0F));
                // set item height
                upItem.setHeight(DP_SP_PX_Utils.dip2px(getResources(), 100.0F));
                // set item title
                upItem.setTitle("使用");
                // set item title fontsize
                upItem.setTitleSize(18);
                // set item title font color
                upItem.setTitleColor(getResources().getColor(R.color.white));
                upItem.setId(0);
                // add to menu
                menu.addMenuItem(upItem);

            }
        };
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions sit one higher than detail indexes, so position 1 reads detail.get(0).
        PromoteListBeen promoteListBeen = detail.get(position - 1);
        LogUtils.log_e("position", position);
        LogUtils.log_e("promoteListBeen.getType()", promoteListBeen.getType());
        // Only coupons with state "1" and type "2" react to a tap; all others are ignored.
        if (promoteListBeen.getState().equals("1") && promoteListBeen.getType().equals("2")) {
            PromptManager.soltaraDialog(this, new PromptManager.MyOnClickListener() {
                @Override
                public void onPositiveBtClick(String value) {

                }
            });
        }
    }


}
