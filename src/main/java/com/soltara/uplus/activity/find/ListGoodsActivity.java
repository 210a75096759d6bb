/*
 * Lists one merchant's goods page by page, under a header that shows the merchant's name,
 * distance, banner and logo. onCreate reads the merchant id and coordinates from the launching
 * intent before initView and initData run, since the first request needs them. Pull-down calls
 * onRefresh, which resets page to 1 and clears isload. Pull-up calls onLoadMore, which sets isload
 * and advances page. Both go through requestListData, whose response reaches processShopListData,
 * and isload decides whether new rows replace or extend mlist and whether a failed request rolls
 * page back. Tapping a row opens HotcommodityInfo for that product.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.BusinessAdapter;
import com.soltara.uplus.bean.MerchInformationBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PicassoUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class ListGoodsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private PullableListView listView;
    private ArrayList<MerchInformationBean.DataArrayBean.ListBean> mlist;
    private BusinessAdapter businessAdapter;
    private PullToRefreshLayout refresh_view_merchants;
    /**
     * One-based number of the last page requested; onLoadMore advances it and failures take it
     * back, so it matches the pages actually shown.
     */
    private int page = 1;

    private TextView business_shaoname;
    private TextView business_address;
    private ImageView shop_icon;
    private ImageView business_image;
    private String business_id;
    private String lat;
    private String lng;
    /**
     * True while the current request is a load-more, false for the first load and for refreshes.
     */
    private boolean isload;
    private Dialog loadingDialog;

    @Override
    protected void initView() {
        initTitle("商家商品", true, false);
        refresh_view_merchants = (PullToRefreshLayout) findViewById(R.id.refresh_view_merchants);
        listView = (PullableListView) findViewById(R.id.list_business);
        mlist = new ArrayList<MerchInformationBean.DataArrayBean.ListBean>();
        businessAdapter = new BusinessAdapter(mlist, this);
        listView.setAdapter(businessAdapter);
        View inflate = getLayoutInflater().inflate(R.layout.head_layout_listview, null);
        shop_icon = (ImageView) inflate.findViewById(R.id.shop_icon);
        business_image = (ImageView) inflate.findViewById(R.id.business_image);
        business_shaoname = (TextView) inflate.findViewById(R.id.business_shaoname);
        business_address = (TextView) inflate.findViewById(R.id.business_address);
        // The header occupies list position 0, so every item's position is one past its index in
        // mlist.
        listView.addHeaderView(inflate);
        refresh_view_merchants.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Exits without a request when offline, after telling the pull layout the refresh or load-more
     * finished and leaving a load-more's page to the next pull.
     */
    private void requestListData(int page) {
        if (!NetUtils.isOpenNetWork(this)) {
            // Both finish calls are made because this method does not know whether a refresh or a
            // load-more started it.
            refresh_view_merchants.refreshFinish(0);
            refresh_view_merchants.loadmoreFinish(0);
            if (isload) {
                // this.page is the field; the plain name page refers to the parameter, which the
                // decrement must not touch.
                this.page--;
            }
            ToastUtil.show(this, R.string.make_you_net);
            return;
        }
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        OkHttpUtils
                .post()
                .url("https://app.example/interface/2.x/2.1.4/Business/get_business.php")
                .addParams("lat", lat)
                .addParams("lng", lng)
                .addParams("page", page + "")
                .addParams("business_id", business_id)
                .addParams("osName", "Android")
                .addParams("appVersion", NumberUtils.getAppVersionName(this))
                .addParams("timestamp", CommonUtils.get5Time())
                .addParams(
                        "signature",MD5.md5("SIGNATURE_SALT_PLACEHOLDER" + business_id + page + lat + lng + "Android" +
                                        NumberUtils.getAppVersionName(this) +
                                        CommonUtils.getBackTime()
                        ))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog shown before each request is dismissed on both the success
                        // and the error path.
                        loadingDialog.dismiss();
                        LogUtils.logE("商家商品addresslist", response);
                        refresh_view_merchants.refreshFinish(0);
                        refresh_view_merchants.loadmoreFinish(0);
                        processShopListData(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        loadingDialog.dismiss();
                        refresh_view_merchants.refreshFinish(0);
                        refresh_view_merchants.loadmoreFinish(0);
                        if (isload) {// 加载失败的一页留给下次上拉
                            ListGoodsActivity.this.page--;
                        }
                        ToastUtil.show(ListGoodsActivity.this, R.string.service_error);
                    }
                });

    }

    @Override
    protected void initData() {
        requestListData(page);
    }

    private void processShopListData(String response) {
        MerchInformationBean findMerchant = JsonUtils.getBeanFromJson(response, MerchInformationBean.class);
        // Only a code of "1" updates anything; any other code leaves the header, the list and the
        // pull-up state as they were.
        String code = findMerchant.getCode();
        if (code.equals("1")) {
            // The header is refilled from every successful response, load-more included.
            business_shaoname.setText(findMerchant.getDataArray().getBusiness_name());
            business_address.setText(findMerchant.getDataArray().getBusiness_name() + "距您" + findMerchant.getDataArray().getMin() + "千米");
            PicassoUtils.withUrlInfoImageBig(this, findMerchant.getDataArray().getTop_img(), business_image);
            PicassoUtils.withUrlInfoImageBig(this, findMerchant.getDataArray().getBusiness_logo(), shop_icon);
            if (findMerchant.getDataArray().getList() != null) {
                // A refresh or first load replaces the rows; a load-more appends after them.
                if (!isload) {
                    mlist.clear();
                }
                mlist.addAll(findMerchant.getDataArray().getList());
                businessAdapter.notifyData(mlist);
            }
            // The returned page value is treated as the last page number: with page 3 and a value
            // of 3, pull-up is switched off; with page 2 it stays on. The value must parse as an
            // integer.
            int mpager = Integer.valueOf(findMerchant.getDataArray().getPage());
            if (page >= mpager) {
                listView.setcanPullUp(false);
            } else {
                listView.setcanPullUp(true);
            }
        }
    }

    @Override
    protected void baseOnClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_goods);
        superData = new Object();
        Intent intent = getIntent();
        business_id = intent.getStringExtra("business_id");
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");
        initView();
        initData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isload = false;
        page = 1;
        requestListData(page);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload = true;
        // The page is advanced before the request; a failed or skipped request takes it back.
        page++;
        requestListData(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and opens nothing; position 1 maps to mlist index 0.
        if (position != 0) {
            String product_id = mlist.get(position - 1).getProduct_id();
            Intent intent = new Intent(this, HotcommodityInfo.class);
            intent.putExtra("product_id", product_id);
            // page is sent as text, while type goes as the int 2.
            intent.putExtra("page", page + "");
            intent.putExtra("lat", lat + "");
            intent.putExtra("lng", lng + "");
            intent.putExtra("business_id", business_id + "");
            intent.putExtra("type", 2 );
            startActivity(intent);
        }

    }
}
