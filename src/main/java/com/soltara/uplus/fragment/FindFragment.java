/*
 * Builds a screen with a search link, a phone-recharge link, a more-shops link and a pager of
 * nearby merchants. On view creation it reads the stored city number and position and posts one
 * signed search request for page one with an empty keyword. On a success code it copies the
 * returned merchants into the list the pager adapter already holds. Clicks open the search,
 * recharge or nearby-shop screens and ignore rapid repeats; recharge opens only when
 * MyApplication.isLogin returns true.
 */
package com.soltara.uplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.find.ActivitySearch;
import com.soltara.uplus.activity.find.NearShopShowActivity;
import com.soltara.uplus.activity.find.PhoneRecharge;
import com.soltara.uplus.adapter.pageradapter.NearShopAdapter;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面：搜索商家、手机充值、附近商户
 */
public class FindFragment extends Fragment implements OnClickListener {

    /**
     * Taken in onCreate and used as the context for views, preferences, toasts and intents.
     */
    private Activity mActivity;
    private View view;
    private TextView tv_search_find;// 搜索
    private TextView tv_phone_recharge_find;// 手机充值
    private TextView tv_more_find;// 更多附近商户
    private ViewPager vp_nearshop_find;// 附近商户
    private NearShopAdapter nearShopAdapter;
    /**
     * The adapter keeps this same list, so each answer is copied into it in place.
     */
    private List<FindMerchantCodeBean.ListBean> nearShopList = new ArrayList<>();
    private String lat, lng, citynum;
    /**
     * 附近商户不带搜索词
     */
    private String searchmessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here because onCreateView inflates the layout and sends the request with it.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        view = View.inflate(mActivity, R.layout.find_fragment, null);
        initView();
        // initView must run first: initData's answer ends in processNearShopData, which notifies
        // the adapter that initView creates.
        initData();
        setListener();
        return view;
    }

    public void initView() {
        tv_search_find = (TextView) view.findViewById(R.id.tv_search_find);
        tv_phone_recharge_find = (TextView) view.findViewById(R.id.tv_phone_recharge_find);
        tv_more_find = (TextView) view.findViewById(R.id.tv_more_find);
        vp_nearshop_find = (ViewPager) view.findViewById(R.id.vp_nearshop_find);
        // The adapter gets the same list object that later answers refill, so nearShopList must
        // never be replaced by a new list.
        nearShopAdapter = new NearShopAdapter(mActivity, nearShopList);
        vp_nearshop_find.setAdapter(nearShopAdapter);
    }

    private void setListener() {
        tv_search_find.setOnClickListener(this);
        tv_phone_recharge_find.setOnClickListener(this);
        tv_more_find.setOnClickListener(this);
    }

    private void initData() {
        // Same position and city keys as MerchantsList ("LAT" upper case, "lng" lower case).
        citynum = SharePreferenceUtils.getString(mActivity, "citynum");
        lat = SharePreferenceUtils.getString(mActivity, "LAT");
        lng = SharePreferenceUtils.getString(mActivity, "lng");
        // Stored values may be absent; they are sent as read, and the request goes out each time
        // the view is created.
        requestNearShop();
    }

    /**
     * 请求附近商户：与商家列表同一接口，搜索词为空，第一页
     */
    private void requestNearShop() {
        // Without a network the request is skipped and only a toast appears; the pager keeps its
        // previous items.
        if (NetUtils.isOpenNetWork(mActivity)) {
            // Page is fixed at 1 and the keyword is empty. The signature is an MD5 of a fixed
            // prefix followed by keyword, city number, page, lat, lng, OS name, version and a time
            // value, in that order; the digest changes if any piece or the order changes, so the
            // concatenation must stay aligned with the sent parameters.
            OkHttpUtils.post().url("https://app1.merchant-api.example:448/api_interface/2.x/2.1.4/"
                            + "Business/search_keywords.php")
                    .addParams("search_words", searchmessage)
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("city_num", citynum)
                    .addParams("page", "1")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_KEY_PLACEHOLDER" + searchmessage
                            + citynum + "1"
                            + lat + lng + "Android"
                            + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime())).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.logE("发现页面附近商户", response);
                            processNearShopData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request only shows a toast; the list and pager are left
                            // unchanged.
                            ToastUtil.show(mActivity, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    private void processNearShopData(String response) {
        FindMerchantCodeBean findMerchant = JsonUtils.getBeanFromJson(response, FindMerchantCodeBean.class);
        // Only code "1" with a non-null list replaces the shown merchants; any other answer leaves
        // them as they were.
        if (findMerchant.getCode().equals("1") && findMerchant.getList() != null) {
            // clear and addAll keep the adapter's list object, so notifyDataSetChanged sees the
            // new contents; an empty list from the server empties the pager.
            nearShopList.clear();
            nearShopList.addAll(findMerchant.getList());
            nearShopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // When isFastDoubleClick returns true the tap is ignored entirely, before any branch runs.
        if (PventQuickClick.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_search_find:// 搜索商家
                startActivity(new Intent(mActivity, ActivitySearch.class));
                break;
            case R.id.tv_phone_recharge_find:// 手机充值
                // When isLogin returns false, nothing is started here.
                if (MyApplication.isLogin(mActivity)) {
                    startActivity(new Intent(mActivity, PhoneRecharge.class));
                }
                break;
            case R.id.tv_more_find:// 更多附近商户
                Intent intent = new Intent(mActivity, NearShopShowActivity.class);
                // NearShopShowActivity reads "locLat" as "lat,lng"; without a position it is left out.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    // Example: lat 31.2 and lng 121.5 give the extra "31.2,121.5".
                    intent.putExtra("locLat", lat + "," + lng);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
