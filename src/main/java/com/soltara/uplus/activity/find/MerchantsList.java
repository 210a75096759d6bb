/*
 * Shows merchants matching a search phrase from the intent, as a paged, pull-to-refresh list.
 * initData reads the login phone, city and coordinates from preferences, binds the adapter to the
 * shared list and requests page 1. A refresh resets to page 1 and replaces the list, while a
 * load-more appends the next page. The isload flag set by the two pull callbacks decides whether a
 * reply replaces or extends the list, and whether a failed page is rolled back. Tapping a row
 * opens the goods screen for that row's business id, passing along the user's coordinates.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.FindListAdapter;
import com.soltara.uplus.bean.FindMerchantCodeBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表
 */
public class MerchantsList extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private TextView tv_head_layout_right;
    private PullableListView lv_list_merchants;
    private PullToRefreshLayout refresh_view_merchants;
    /**
     * The same list instance is given to the adapter and is cleared and refilled in place.
     */
    private List<FindMerchantCodeBean.ListBean> arrayListMerchantsData = new ArrayList<>();
    private FindListAdapter adapter;
    private LinearLayout ll_merchantslist_content, ll_nomerchants_content;
    private String lat, lng, citynum, searchmessage;
    /**
     * Page number most recently requested; starts at 1.
     */
    private int page = 1;
    /**
     * True while the latest request came from a load-more, false after a refresh or the first
     * load.
     */
    private boolean isload;
    /**
     * Stays "0" unless the islogin flag is set, in which case it holds the stored phone.
     */
    String username = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        superData = new Object();
        setContentView(R.layout.activity_merchants_list);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        // Read here so the phrase is set before initData sends the first request.
        searchmessage = getIntent().getStringExtra("searchmessage");
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        lv_list_merchants = (PullableListView) findViewById(R.id.lv_list_merchants);
        refresh_view_merchants = (PullToRefreshLayout) findViewById(R.id.refresh_view_merchants);
        ll_merchantslist_content = (LinearLayout) findViewById(R.id.ll_merchantslist_content);
        ll_nomerchants_content = (LinearLayout) findViewById(R.id.ll_nomerchants_content);
    }

    @Override
    protected void setListener() {
        lv_list_merchants.setOnItemClickListener(this);
        refresh_view_merchants.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        if(SharePreferenceUtils.getBoolean(MerchantsList.this, "islogin")){
            username = SharePreferenceUtils.getString(MerchantsList.this, "phone");
        }
        initTitle("商家列表", true, false);
        citynum = SharePreferenceUtils.getString(MerchantsList.this, "citynum");
        lat = SharePreferenceUtils.getString(MerchantsList.this, "LAT");
        lng = SharePreferenceUtils.getString(MerchantsList.this, "lng");
        adapter = new FindListAdapter(arrayListMerchantsData, MerchantsList.this, "0");
        lv_list_merchants.setAdapter(adapter);
        // The first load runs with isload still false, so its reply replaces the empty list.
        requestListData(page);
    }

    /**
     * 请求数据
     **/
    private void requestListData(int page) {
        // With no network, the pull indicators are finished at once and a load-more's page is left
        // to the next pull.
        if (NetUtils.isOpenNetWork(MerchantsList.this)) {
            // The signature is an MD5 of a fixed prefix followed by the search phrase, city
            // number, page, lat, lng, "Android", the version name and CommonUtils.getBackTime().
            // This order differs from the order in which the parameters are added.
            OkHttpUtils.post().url("https://app1.merchant-api.example:448/api_interface/2.x/2.1.4/"
                            + "Business/search_keywords.php")
                    .addParams("search_words", searchmessage)
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("city_num", citynum)
                    .addParams("page", "" + page)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_KEY_PLACEHOLDER" + searchmessage
                            + citynum + page
                            + lat + lng + "Android"
                            + NumberUtils.getAppVersionName(MerchantsList.this) + CommonUtils.getBackTime())).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.logE("当前城市合作商家列表addresslist", response);
                            // Both indicators are finished whichever pull started the request, so
                            // neither spinner is left running.
                            refresh_view_merchants.refreshFinish(0);
                            refresh_view_merchants.loadmoreFinish(0);
                            processShopListData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            refresh_view_merchants.refreshFinish(0);
                            refresh_view_merchants.loadmoreFinish(0);
                            if (isload) {// 加载失败的一页留给下次上拉
                                MerchantsList.this.page--;
                            }
                            ToastUtil.show(MerchantsList.this,
                                    R.string.service_error);
                        }
                    });
        } else {
            refresh_view_merchants.refreshFinish(0);
            refresh_view_merchants.loadmoreFinish(0);
            if (isload) {
                this.page--;
            }
            ToastUtil.show(MerchantsList.this, R.string.make_you_net);
        }
    }

    /**
     * 处理商家列表数据
     **/
    private void processShopListData(String response) {
        FindMerchantCodeBean findMerchant = JsonUtils.getBeanFromJson(response, FindMerchantCodeBean.class);
        // Any code other than "1" hides the list and shows the empty view.
        if (findMerchant.getCode().equals("1")) {
            ll_merchantslist_content.setVisibility(View.VISIBLE);
            // On code "1" with a null list, the items stay as they were but the page count is
            // still read.
            if (findMerchant.getList() != null) {
                if (!isload) {
                    // A refresh or first load replaces the items; a load-more appends them after
                    // the existing ones.
                    arrayListMerchantsData.clear();
                }
                arrayListMerchantsData.addAll(findMerchant.getList());
                adapter.notifyData(arrayListMerchantsData);
            }
            // The response page value is compared with the page just asked for. Page 3 of 3 turns
            // pull-up off, while page 2 of 3 leaves it on. A non-numeric value makes
            // Integer.valueOf throw.
            int mpager = Integer.valueOf(findMerchant.getPage());
            if (page >= mpager) {
                lv_list_merchants.setcanPullUp(false);
            } else {
                lv_list_merchants.setcanPullUp(true);
            }
        } else {
            // Shows the empty view in place of the list.
            ll_merchantslist_content.setVisibility(View.GONE);
            ll_nomerchants_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            // The header's right view closes the screen.
            case R.id.tv_head_layout_right:
                MerchantsList.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(MerchantsList.this, ListGoodsActivity.class);
        // Concatenating with "" turns a null stored coordinate into the string "null".
        intent.putExtra("lat", lat + "");
        intent.putExtra("lng", lng + "");
        // position indexes the same list the adapter displays.
        intent.putExtra("business_id", arrayListMerchantsData.get(position).getBusiness_id());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // isload is cleared and page reset to 1 so the reply replaces the list instead of
        // appending to it.
        isload = false;
        page = 1;
        requestListData(page);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload = true;
        // page is incremented before the request and rolled back if the request fails or is not
        // sent, so the next load-more asks for that page again.
        page++;
        requestListData(page);
    }
}
