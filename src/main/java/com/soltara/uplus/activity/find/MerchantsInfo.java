/*
 * Shows one merchant's detail screen. It takes a shop id and optional user coordinates from the
 * launching intent, fetches the shop record, and fills in the image, address, rebate, hotline and
 * coupon mark. It then makes a second request with both coordinate pairs, and that reply's code
 * enables or disables the use button. The second request starts only from the first one's success
 * callback, so lat2 and lng2 are set before they are sent. Clicks open navigation between the two
 * coordinate pairs, a confirmed phone call, or the payment screen with the shop fields from the
 * first response. A receiver registered in onCreate and unregistered in onDestroy closes the
 * screen when the "shopflashfinish" action arrives.
 */
package com.soltara.uplus.activity.find;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.map.RealNavigation;
import com.soltara.uplus.bean.FindMerchantCodeBean;
import com.soltara.uplus.bean.GasMerchantBean;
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
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 商家详情
 */
public class MerchantsInfo extends BaseActivity {

    private ImageView iv_bg_merchants, iv_back_merchantsinfo, iv_vailable_coupons;
    private TextView tv_use_merchantsinfo, tv_address_merchantinfo, tv_explain_merchantinfo, tv_feedback_merchantinfo, tv_fanliShow, tv_hot_line;
    /**
     * Parsed reply of the second request; only its code is read, to set the use button's state.
     */
    private GasMerchantBean gasMerchants;
    private Dialog loadingDialog;
    private String imgurl;  //图片
    private String address, shop_id, shop_name; //中文地址,商家id,名字
    /**
     * lat and lng come from the intent or, failing that, from preferences. lat2 and lng2 come from
     * the first response. Navigation needs all four to be non-empty.
     */
    protected String lat, lng, lat2, lng2;    //用户经纬度,商家经纬度
    private String eltion;  //文字说明
    private String hot_line;    //热线
    private LinearLayout ll_address_merchantinfo;      //地址导航
    /**
     * Read from the first response and passed unchanged to the payment screen.
     */
    private String min;
    private MyPayFinishBroadcastReciver myPayFinishBroadcastReciver;//商家闪付完成消息
    private String rebate; //优惠券返现比例
    /**
     * Null or "0" leaves the coupon mark hidden; any other value shows it.
     */
    private String coupon_state;    //优惠券可否使用标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_merchantinfo);
        superData = new Object();
        // initView runs first because initData's callbacks and setListener both use the views it
        // finds.
        initView();
        initData();
        setListener();
        //注册接受广播消息
        creatReciveBordcast();
    }

    /**
     * 注册广播
     */
    private void creatReciveBordcast() {
        myPayFinishBroadcastReciver = new MyPayFinishBroadcastReciver();
        // The receiver matches only intents whose action is exactly "shopflashfinish".
        IntentFilter intentFilter = new IntentFilter("shopflashfinish");
        // Registered at runtime on this activity, so it stays active until the matching unregister
        // in onDestroy.
        registerReceiver(myPayFinishBroadcastReciver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in creatReciveBordcast; without it the receiver would outlive
        // the destroyed activity.
        unregisterReceiver(myPayFinishBroadcastReciver);
    }

    @Override
    protected void initView() {
        iv_bg_merchants = (ImageView) findViewById(R.id.iv_bg_merchants);
        tv_use_merchantsinfo = (TextView) findViewById(R.id.tv_use_merchantsinfo);
        tv_address_merchantinfo = (TextView) findViewById(R.id.tv_address_merchantinfo);
        tv_explain_merchantinfo = (TextView) findViewById(R.id.tv_explain_merchantinfo);
        tv_feedback_merchantinfo = (TextView) findViewById(R.id.tv_feedback_merchantinfo);
        iv_back_merchantsinfo = (ImageView) findViewById(R.id.iv_back_merchantsinfo);
        tv_fanliShow = (TextView) findViewById(R.id.tv_fanlishow);
        tv_hot_line = (TextView) findViewById(R.id.tv_hot_line);
        iv_vailable_coupons = (ImageView) findViewById(R.id.iv_vailable_coupons);
        ll_address_merchantinfo = (LinearLayout) findViewById(R.id.ll_address_merchantinfo);

    }

    @Override
    protected void setListener() {
        tv_use_merchantsinfo.setOnClickListener(this);
        iv_back_merchantsinfo.setOnClickListener(this);
        tv_feedback_merchantinfo.setOnClickListener(this);
        tv_hot_line.setOnClickListener(this);
        ll_address_merchantinfo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created here but shown only while the second request in getMerchantInfo is running.
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        String phone = SharePreferenceUtils.getString(this, "phone");
        shop_id = getIntent().getStringExtra("shop_id");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        // Intent coordinates take precedence. If either is empty, both are replaced by the stored
        // pair, so lat and lng always come from the same source.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            lat = SharePreferenceUtils.getString(this, "LAT");
            lng = SharePreferenceUtils.getString(this, "lng");
        }
        // First request. username falls back to "1" when no phone is stored, and shopid is the id
        // from the intent.
        OkHttpUtils.get().url("https://app1.merchant-api.example:448/api_interface/2.x/2.1.4/shop_push.php")
                .addParams("username", TextUtils.isEmpty(phone) ? "1" : phone)
                .addParams("shopid", shop_id)
                .build().execute(new StringCallback() {
            // A failed first request does nothing. The screen stays unfilled and the second
            // request is never sent.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Nothing is done once the screen is gone, as in getMerchantInfo.
                if (!MyApplication.isActivityExist(MerchantsInfo.this)) {
                    return;
                }
                FindMerchantCodeBean bean_merchants = JsonUtils.getBeanFromJson(response, FindMerchantCodeBean.class);
                // Only the first list entry is read. An empty or missing list (an unknown shop)
                // shows the server error and leaves the screen unfilled.
                if (bean_merchants == null || bean_merchants.getList() == null || bean_merchants.getList().isEmpty()) {
                    ToastUtil.show(MerchantsInfo.this, R.string.service_error);
                    return;
                }
                FindMerchantCodeBean.ListBean merchant = bean_merchants.getList().get(0);
                address = merchant.getAddress();
                hot_line = merchant.getHot_line();
                imgurl = merchant.getImgurl();
                lat2 = merchant.getLat();
                lng2 = merchant.getLng();
                min = merchant.getMin();
                // shop_id is replaced by the id in the response, and that is the value the payment
                // screen receives.
                shop_id = merchant.getShop_id();
                shop_name = merchant.getShop_name();
                rebate = merchant.getRebate();
                coupon_state = merchant.getCoupon_state();


                // A rebate of "5" shows "返利5%". Null or "0" leaves the label in its layout
                // visibility.
                if (rebate != null && !"0".equals(rebate)) {
                    tv_fanliShow.setText("返利" + rebate + "%");
                    tv_fanliShow.setVisibility(View.VISIBLE);
                }
                //处理热线
                if (TextUtils.isEmpty(hot_line)) {
                    tv_hot_line.setVisibility(View.GONE);
                } else {
                    tv_hot_line.setVisibility(View.VISIBLE);
                    // The hot_line string resource is a format string that receives the number.
                    tv_hot_line.setText(String.format(getResources().getString(R.string.hot_line), hot_line));
                }
                //处理戳
                if (coupon_state != null && !"0".equals(coupon_state)) {
                    iv_vailable_coupons.setVisibility(View.VISIBLE);
                }
                // With no stored phone the coupon mark is shown whatever coupon_state says.
                if (TextUtils.isEmpty(phone)) {
                    iv_vailable_coupons.setVisibility(View.VISIBLE);
                }

                PicassoUtils.withUrlInfoImageBig(MerchantsInfo.this, imgurl, iv_bg_merchants);
                tv_address_merchantinfo.setText(address);
                tv_explain_merchantinfo.setText(eltion);
                // Called here because it sends lat2 and lng2, which were just set from this
                // response.
                getMerchantInfo();
            }
        });
    }

    /**
     * 请求商家信息
     **/
    private void getMerchantInfo() {
        // With no network a toast is shown and nothing is sent, so the use button keeps its layout
        // state.
        if (NetUtils.isOpenNetWork(MerchantsInfo.this)) {
            loadingDialog.show();
            // The signature is an MD5 of a fixed prefix followed by lat, lng, lat2, lng2,
            // "Android", the version name and CommonUtils.getBackTime(), concatenated in that
            // order. Changing the order or any value changes the hash.
            OkHttpUtils.post().url("https://app1.merchant-api.example:448/api_interface/2.x/2.1.4/shopmin.php")
                    .addParams("lat1", lat)
                    .addParams("lng1", lng)
                    .addParams("lat2", lat2)
                    .addParams("lng2", lng2)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_KEY_PLACEHOLDER" + lat + lng + lat2 + lng2 + "Android" + NumberUtils.getAppVersionName(MerchantsInfo.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog and views are touched only while the activity still
                            // exists, because the reply can arrive after the screen is closed.
                            if (MyApplication.isActivityExist(MerchantsInfo.this)) {
                                loadingDialog.dismiss();
                                getMerchantInfoData(response);
                                LogUtils.log_e("商家详情shopmin", response);
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            if (MyApplication.isActivityExist(MerchantsInfo.this)) {
                                loadingDialog.dismiss();
                                ToastUtil.show(MerchantsInfo.this, R.string.service_error);
                            }
                        }
                    });
        } else {
            ToastUtil.show(MerchantsInfo.this, R.string.make_you_net);
        }
    }

    /**
     * 处理商家数据
     **/
    private void getMerchantInfoData(String response) {
        gasMerchants = JsonUtils.getBeanFromJson(response, GasMerchantBean.class);
        // Code "1" enables the use button and any other code disables it. Until this reply arrives
        // the button keeps its layout state.
        if (gasMerchants.getCode().equals("1")) {
            tv_use_merchantsinfo.setClickable(true);
            tv_use_merchantsinfo.setEnabled(true);
        } else {
            tv_use_merchantsinfo.setClickable(false);
            tv_use_merchantsinfo.setEnabled(false);
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_merchantsinfo:
                this.finish();
                break;
            case R.id.ll_address_merchantinfo:
                // Before the first response arrives lat2 and lng2 are still null, so the toast
                // asks the user to wait instead of starting navigation.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat2) && !TextUtils.isEmpty(lng2)) {
                    Intent intent = new Intent(MerchantsInfo.this, RealNavigation.class);
                    // Each end is sent as one "lat,lng" string, for example lat "30.1" and lng
                    // "120.2" become "30.1,120.2".
                    intent.putExtra("start", lat + "," + lng);
                    intent.putExtra("end", lat2 + "," + lng2);
                    startActivity(intent);
                } else {
                    ToastUtil.show(MerchantsInfo.this, "尚未获取到经纬度信息，请稍后");
                }
                break;
            case R.id.tv_feedback_merchantinfo:
                // The fast-double-click guard stops a quick second tap from opening a second call
                // dialog.
                if (!PventQuickClick.isFastDoubleClick()) {
                    callPhone(getResources().getString(R.string.phone_number1));
                }
                break;
            case R.id.tv_hot_line:
                if (!PventQuickClick.isFastDoubleClick()) {
                    // hot_line is the number from the first response; the view is only visible
                    // when it is non-empty.
                    callPhone(hot_line);
                }
                break;
            case R.id.tv_use_merchantsinfo:
                // 跳转到商家支付界面
                Intent intent = new Intent(MerchantsInfo.this, MerchantsPayActivity.class);
                // Every value but shop_state comes from fields filled by the first response.
                intent.putExtra("shop_state", "3");
                intent.putExtra("address", address);
                intent.putExtra("imgurl", imgurl);
                intent.putExtra("min", min);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("rebate", rebate);
                intent.putExtra("coupon_state", coupon_state);
                intent.putExtra("shop_name", shop_name);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void callPhone(final String phoneNumber) {
        // Builds a confirmation dialog. Cancel only hides it, while OK builds an ACTION_CALL
        // intent for the given number.
        final UICustomDialog2 dialog = new UICustomDialog2(this, "拨打电话:" + phoneNumber, "3");
        dialog.setCancelButton(R.string.dialog_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.hide();
                    }
                });
        dialog.setOkButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                // The call starts only when CALL_PHONE is already granted. Otherwise the OK tap
                // has no effect and the dialog stays open, because no permission is requested
                // here.
                if (ActivityCompat.checkSelfPermission(MerchantsInfo.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                    dialog.hide();
                }
            }
        });
        dialog.show();
    }

    /**
     * An inner class, so onReceive can finish the enclosing activity directly.
     */
    class MyPayFinishBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                MerchantsInfo.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
