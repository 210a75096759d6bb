/*
 * Shows the payment-success screen: it draws a QR code from the qr_code extra, then posts
 * product_id and product_name to a recommendation endpoint and fills a two-column grid with the
 * returned items. onCreate runs initView, setListener and initData in that order, so the views and
 * the adapter exist before the request is sent and before its response touches mlist. mlist is the
 * same list object handed to the adapter, so the response handler changes it in place and then
 * calls notifyDataSetChanged. Tapping a grid item opens HotcommodityInfo and closes this screen.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.recyadapter.RecyclerviewAdapter;
import com.soltara.uplus.bean.PickWeekBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.DimensionUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.MyGridLayoutManager;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.GridItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付成功
 */
public class SuccessfulOrderActvity extends BaseActivity {
    private TextView return_home, my_order;
    private ImageView order_code;//订单的二维码
    private String qr_code = "";//二维码url
    private RecyclerView mRecycleView;
    /**
     * Backing list shared with pickweekAdapter; it is cleared and refilled only on a response with
     * code "1".
     */
    private List<PickWeekBean.DataBean> mlist;
    private PickWeekBean pickWeekBean;
    private RecyclerviewAdapter pickweekAdapter;

    /**
     * Both ids are sent as request parameters and are also folded into the request signature, name
     * before id.
     */
    private String product_id = "";
    private String product_name = "";

    @Override
    protected void initView() {
        return_home = (TextView) findViewById(R.id.return_homefanhui);
        my_order = (TextView) findViewById(R.id.my_orderfanhui);
        qr_code = getIntent().getStringExtra("qr_code");
        product_id = getIntent().getStringExtra("product_id");
        product_name = getIntent().getStringExtra("product_name");
        Log.e("qrcode", qr_code);
        mlist = new ArrayList<>();
        order_code = (ImageView) findViewById(R.id.order_code);
        mRecycleView = (RecyclerView) findViewById(R.id.recycleview);
        // Two columns, with the layout manager's own scrolling switched off.
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(SuccessfulOrderActvity.this, 2);
        myGridLayoutManager.setScrollEnabled(false);
        mRecycleView.setLayoutManager(myGridLayoutManager);
        GridItemDecoration decoration =
                new GridItemDecoration.Builder(SuccessfulOrderActvity.this)
                        .verColor(R.color.white)//分割线的颜色
                        .horColor(R.color.white)
                        .isExistHead(true)//RecyclerView是否有头布局
                        .showHeadDivider(false)//是否显示头布局的分割线
                        .showLastDivider(false)//是否显示尾布局的分割线
                        .build();
        mRecycleView.addItemDecoration(decoration);
        try {
            // The side length is 140 dp converted to pixels for this screen's density; if encoding
            // throws, the error is only printed and the image view stays blank.
            Bitmap qrCode = EncodingHandler.createQRCode(qr_code, DimensionUtils.dip2px(this, 140));
            order_code.setImageBitmap(qrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pickweekAdapter = new RecyclerviewAdapter(SuccessfulOrderActvity.this, mlist);
        mRecycleView.setAdapter(pickweekAdapter);
        //商品详情
        pickweekAdapter.setOnItemClickListener(new RecyclerviewAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                PickWeekBean.DataBean dataBean = mlist.get(postion);
                // Items with is_business "1" open the detail screen by product_id with type 2; any
                // other value opens it by business id under the "id" key, with no type.
                if (dataBean.getIs_business().equals("1")) {
                    Intent intent = new Intent(SuccessfulOrderActvity.this, HotcommodityInfo.class);
                    intent.putExtra("product_id", dataBean.getProduct_id());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SuccessfulOrderActvity.this, HotcommodityInfo.class);
                    intent.putExtra("id", dataBean.getBusiness_id());
                    startActivity(intent);
                }
                // Runs after either branch, so going back from the detail screen does not return
                // here.
                finish();
            }
        });
    }

    /**
     * Sends the request only when the network check passes; otherwise it shows a toast and the
     * grid stays empty.
     */
    private void requestListData() {
        if (NetUtils.isOpenNetWork(this)) {
            OkHttpUtils.post().url("https://api.shop.example:448/app_interface/2.x/2.1.4/Business/recommend_product.php")
                    .addParams("username", SharePreferenceUtils.getString(SuccessfulOrderActvity.this, "phone"))
                    .addParams("product_id", product_id)
                    .addParams("product_name", product_name)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(SuccessfulOrderActvity.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_SALT_PLACEHOLDER"
                            + SharePreferenceUtils.getString(SuccessfulOrderActvity.this, "phone")
                            + product_name + product_id
                            + "Android" + NumberUtils.getAppVersionName(SuccessfulOrderActvity.this)
                            + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    LogUtils.logE("当前城市合作商家列表addresslist", response);
                    processShopListData(response);
                }
            });
        } else {
            ToastUtil.show(SuccessfulOrderActvity.this, R.string.make_you_net);
        }
    }

    /**
     * Only code "1" replaces the whole list with the returned data, and an empty data list clears
     * the grid; any other code leaves the grid unchanged.
     */
    private void processShopListData(String response) {
        pickWeekBean = JsonUtils.getBeanFromJson(response, PickWeekBean.class);
        if (pickWeekBean.getCode().equals("1")) {
            List<PickWeekBean.DataBean> data = pickWeekBean.getData();
            mlist.clear();
            mlist.addAll(data);
            pickweekAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setListener() {
        return_home.setOnClickListener(this);
        my_order.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        requestListData();
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            // Opens MainActivity with state 0 but does not finish this screen, unlike the order
            // button below.
            case R.id.return_homefanhui:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("state", 0);
                startActivity(intent);
                break;
            case R.id.my_orderfanhui:
                Intent ordersIntent = new Intent(this, OrderStatusActivity.class);
                startActivity(ordersIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView because initView looks views up by id;
        // setListener then needs return_home and my_order to be set.
        super.onCreate(savedInstanceState);
        superData = new Object();
        setContentView(R.layout.activity_payment);
        initView();
        setListener();
        initData();
        initTitle("支付成功", true, false);

    }
}
