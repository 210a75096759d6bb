/*
 * Shows the search-result screen header: the search box is filled with the query passed in the
 * "searchmessage" extra, with its icon hidden and its cursor hidden until the user taps the box.
 * As an AMapLocationListener, it records the latitude and longitude of each location update. It
 * takes the city code from the app-wide chosen city when MyApplication.isFind is set, and
 * otherwise from the located city. searchKeywords posts a signed keyword search that sends this
 * city code and position, dismissing a loading dialog when the request ends.
 */
package com.soltara.uplus.activity.find;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.bean.PopularBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.seach.KylinSearchView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class ActivtyAearchResult extends BaseActivity implements AMapLocationListener {
    private KylinSearchView kylinSearchView;
    private String searchmessage;
    private TextView tv_head_layout_back;
    /**
     * Filled only by onLocationChanged; before the first location update it is null.
     */
    private String citycode;//城市代码
    /**
     * Latitude and longitude from the last location update; both stay null until one arrives.
     */
    private Double lat;
    private Double lng;
    private Dialog loadingDialog;

    @Override
    protected void initView() {
        // The caller must supply "searchmessage": setSelection below reads its length, so a
        // missing extra throws a NullPointerException.
        searchmessage = getIntent().getStringExtra("searchmessage");
        kylinSearchView = (KylinSearchView) findViewById(R.id.sarch_suosou);
        kylinSearchView.getEditText().setCursorVisible(false);
        tv_head_layout_back = (TextView) findViewById(R.id.tv_head_layout_back);
        kylinSearchView.setText(searchmessage);
        // Moves the caret to the end of the pre-filled query.
        kylinSearchView.getEditText().setSelection(searchmessage.length());
        kylinSearchView.getImageView().setVisibility(View.GONE);
        // The cursor stays hidden until the first tap on the text box and is then turned on.
        kylinSearchView.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kylinSearchView.getEditText().setCursorVisible(true);
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored, so the earlier position and city code stay in place.
        if (amapLocation != null) {
            String city = amapLocation.getCity();
            city.substring(0, city.length() - 1);
            lat = amapLocation.getLatitude();
            lng = amapLocation.getLongitude();
            //城市定位
            if (MyApplication.isFind) {//是否是自己选择的城市
                citycode = MyApplication.cityNum;
            } else {
                citycode = amapLocation.getCityCode();
            }
        }
    }

    @Override
    protected void setListener() {
        tv_head_layout_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
    }


    private void searchKeywords() {
        if (NetUtils.isOpenNetWork(this)) {
            loadingDialog.show();
            OkHttpUtils.post()
                    .url("https://app1.api-host.example:448/api_interface/2.x/2.1.4/Business/search_keywords.php")
                    .addParams("search_words", "get_words")
                    .addParams("city_num", citycode)
                    .addParams("page", 1 + "")
                    .addParams("lat", lat + "")
                    .addParams("lng", lng + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGNATURE_KEY_PLACEHOLDER" + "get_words" + citycode + lat +
                            lng + "" + "Android"
                            + NumberUtils.getAppVersionName(this) + CommonUtils.getBackTime()))
                    .build().execute(
                    new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(ActivtyAearchResult.this, R.string.service_error);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("tag", response);
                            loadingDialog.dismiss();
                            PopularBean beanFromJson = JsonUtils.getBeanFromJson(response, PopularBean.class);
                            if (beanFromJson.getCode().equals("200")) {

                            }
                        }
                    }
            );
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_back:
                finish();
                break;
            default:
                break;
        }
    }
}
