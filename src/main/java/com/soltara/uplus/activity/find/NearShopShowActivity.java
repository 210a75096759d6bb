/*
 * Shows a list of merchants near a location handed in through the launching intent. onCreate
 * builds the views, attaches listeners, then reads the "lat,lng" extra and sends one signed POST
 * for page 1 with an empty search term. Results are appended to the list the adapter shares, and
 * tapping a row opens MerchantsInfo with that shop's fields plus the user's coordinates. The back
 * button finishes the activity.
 */
package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.recyadapter.NearShopShowAdapter;
import com.soltara.uplus.bean.FindMerchantCodeBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class NearShopShowActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayoutManager linearLayoutManager;
    private NearShopShowAdapter nearShopShowAdapter;
    /**
     * Backing list shared with nearShopShowAdapter, so filling it and notifying the adapter is
     * enough to refresh the RecyclerView.
     */
    private ArrayList<FindMerchantCodeBean.ListBean> data = new ArrayList<>();
    private FindMerchantCodeBean findMerchant;
    private RecyclerView rv_showshoplist;
    private TextView tv_head_layout_back;
    private TextView tv_head_layout_title;
    private TextView tv_location_info;
    /**
     * lat and lng stay null unless the intent extra splits into exactly two parts, and both are
     * sent as-is in the request and the item intent.
     */
    String lng;
    String lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_shop_show);
        superData=new Object();
        // initView must run first: initListenner registers on tv_head_layout_back and
        // nearShopShowAdapter, which are only created there.
        initView();
        initListenner();
        initData();
    }

    @Override
    public void initData() {
        String locLat=getIntent().getStringExtra("locLat");
        // An extra of "30.5,114.3" gives lat "30.5" and lng "114.3". An empty or missing extra, or
        // one like "1,2,3", leaves both unset.
        if(!TextUtils.isEmpty(locLat)){
            String[] st = locLat.split(",");
            if(st!=null && st.length==2){
                lat = st[0];
                lng = st[1];
            }
        }

        // Runs once per onCreate, so the appending in onResponse does not collect duplicates.
        requestNearShop();
    }

    /**
     * 请求附近商户：与商家列表同一接口，搜索词为空，第一页
     */
    private void requestNearShop() {
        // City number is read from shared preferences and used both as a parameter and inside the
        // signature.
        String citynum = SharePreferenceUtils.getString(this, "citynum");
        // Without a network connection no request is made and only a toast is shown.
        if (NetUtils.isOpenNetWork(this)) {
            // The signature is the MD5 of a fixed key followed by citynum, the page "1", lat, lng,
            // "Android", the app version name and CommonUtils.getBackTime(), concatenated in that
            // order.
            OkHttpUtils.post().url("https://app1.merchant-api.example:448/api_interface/2.x/2.1.4/"
                            + "Business/search_keywords.php")
                    .addParams("search_words", "")
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("city_num", citynum)
                    .addParams("page", "1")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_KEY_PLACEHOLDER" + citynum + "1"
                            + lat + lng + "Android"
                            + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime())).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.logE("附近商家", response);
                            findMerchant = JsonUtils.getBeanFromJson(response, FindMerchantCodeBean.class);
                            // Rows are added only when the code is "1" and the list is non-null.
                            // Otherwise the server's detail text is shown as a toast.
                            if (findMerchant.getCode().equals("1") && findMerchant.getList() != null) {
                                // Appends instead of replacing, so the list holds page 1 only
                                // because the request is sent once.
                                data.addAll(findMerchant.getList());
                                nearShopShowAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.show(NearShopShowActivity.this, findMerchant.getDetail());
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(NearShopShowActivity.this, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void initListenner() {
        tv_head_layout_back.setOnClickListener(this);
        nearShopShowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the user's coordinates as lat/lng and the shop's own as lat2/lng2, with
                // "eltion" always empty. The row is found by index in data, which matches the
                // adapter's positions because both use the same list.
                Intent intent=new Intent(NearShopShowActivity.this,MerchantsInfo.class);
                intent.putExtra("address",data.get(position).getAddress());
                intent.putExtra("eltion","");
                intent.putExtra("imgurl",data.get(position).getImgurl());
                intent.putExtra("lat",""+lat);
                intent.putExtra("lng",""+lng);
                intent.putExtra("lat2",data.get(position).getLat());
                intent.putExtra("lng2",data.get(position).getLng());
                intent.putExtra("min",data.get(position).getMin());
                intent.putExtra("shop_id",data.get(position).getShop_id());
                intent.putExtra("shop_name",data.get(position).getShop_name());
                intent.putExtra("rebate",data.get(position).getRebate());
                intent.putExtra("coupon_state",data.get(position).getCoupon_state());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        tv_head_layout_title = (TextView) findViewById(R.id.tv_head_layout_title);
        // The layout's shared header gets its title here.
        tv_head_layout_title.setText("附近商家");
        tv_location_info = (TextView) findViewById(R.id.tv_location_info);
        rv_showshoplist = (RecyclerView) findViewById(R.id.rv_showshoplist);
        // Vertical, not reversed, so rows appear top to bottom in server order.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        rv_showshoplist.setLayoutManager(linearLayoutManager);
        nearShopShowAdapter = new NearShopShowAdapter(this, R.layout.list_find_item,data);
        rv_showshoplist.setAdapter(nearShopShowAdapter);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void baseOnClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast after the previous one are ignored, so a double tap cannot run
        // finish twice.
        if (PventQuickClick.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                finish();
                break;
            default:
                break;
        }
    }
}
