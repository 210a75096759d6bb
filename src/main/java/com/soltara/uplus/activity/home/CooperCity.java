/*
 * Lets the user pick a city and hands it back to the caller as an activity result. On creation it
 * starts a one-shot, high-accuracy AMap location request and downloads a partner city list plus a
 * top list, shown in a vertical list and a horizontal strip. Choosing an entry from either list,
 * or tapping the located-city label once a fix has arrived, puts the city name, city code,
 * latitude and longitude into the launching intent and finishes with result code 200. The location
 * client is released in onDestroy.
 */
package com.soltara.uplus.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.okhttp.Request;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.adapter.baseadapter.CoopCityCenterAdapter;
import com.soltara.uplus.adapter.baseadapter.CooperCityAdapter;
import com.soltara.uplus.adapter.baseadapter.CooperCityTopAdapter;
import com.soltara.uplus.bean.CooperCityCodeBean;
import com.soltara.uplus.bean.CooperCityListBean;
import com.soltara.uplus.bean.CooperCitycenterBean;
import com.soltara.uplus.bean.CooperCitytopBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.listview.HorizontalListView;
import com.soltara.uplus.view.listview.ListViewForScrollView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;

public class CooperCity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener {

    private TextView tv_city;
    private ListViewForScrollView lv_coopercity;
    private HorizontalListView hl_toplist;
    private HorizontalListView hl_centerlist;

    private ArrayList<CooperCitycenterBean> centerlist;

    private ArrayList<CooperCityListBean> list;
    private ArrayList<CooperCitytopBean> toplist;
    /**
     * Last parsed server response. onItemClick reads entries from it by position, so its lists
     * must match what the two adapters display.
     */
    private CooperCityCodeBean cooperCity;
    private CooperCityTopAdapter topAdapter;
    private CoopCityCenterAdapter centerAdapter;
    private CooperCityAdapter adapter;
    private Dialog loadingDialog;
    private String city;
    private String city2;
    /**
     * Set by onLocationChanged. cityNum stays null until the first successful fix, and baseOnClick
     * uses that as its "not located yet" test.
     */
    private String cityNum;
    private double lat;
    private double lng;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cooper_city);
        superData = new Object();
        // initView creates and starts the location client; initData then builds the adapters and
        // sends the city request, so a fix and the list response may arrive in either order.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        lv_coopercity = (ListViewForScrollView) findViewById(R.id.lv_coopercity);
        hl_toplist = (HorizontalListView) findViewById(R.id.hl_toplist);
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationOption = new AMapLocationClientOption();
        // 高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        //获取一次定位结果：
        //该方法默认为false。
        locationOption.setOnceLocation(true);
        // Once-location is set before initOption applies the options and starts locating, so it
        // applies to this start.
        initOption();
    }

    @Override
    protected void setListener() {
        tv_city.setOnClickListener(this);
        lv_coopercity.setOnItemClickListener(this);
        hl_toplist.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle("城市", true, false);
        loadingDialog = PromptManager.PaymentLoadingDialog(this, getResources().getString(R.string.loading_dialog));
        list = new ArrayList<CooperCityListBean>();
        // The adapters wrap the same list objects that getCooperList later clears and refills in
        // place.
        adapter = new CooperCityAdapter(list, getApplicationContext());
        lv_coopercity.setAdapter(adapter);
        toplist = new ArrayList<CooperCitytopBean>();
        topAdapter = new CooperCityTopAdapter(toplist, getApplicationContext());
        hl_toplist.setAdapter(topAdapter);
        getRelatecity();
    }

    private void getRelatecity() {
        if (NetUtils.isOpenNetWork(this)) {
            // The loading dialog is dismissed in both the response and the error callback.
            loadingDialog.show();
            // The signature is an MD5 of a fixed prefix, the stored phone, the login key, the
            // platform, the app version and CommonUtils.getBackTime(), in that order. The username
            // and loginkey fields come from the same stored preferences.
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/app_interface/2.x/2.1.4/relatecity.php")
                    .addParams("username", SharePreferenceUtils.getString(this, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(this, "loginkey"))
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SECRET" + SharePreferenceUtils.getString(this, "phone") + SharePreferenceUtils.getString(this, "loginkey") + "Android" + NumberUtils.getAppVersionName(this) + (CommonUtils.getBackTime())))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("获取合作城市列表成功", response);
                            loadingDialog.dismiss();
                            // Dismissing before parsing keeps the dialog from staying up while the
                            // lists are rebuilt.
                            getCooperList(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(CooperCity.this, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(this, R.string.make_you_net);
        }
    }

    private void getCooperList(String response) {
        cooperCity = JsonUtils.getBeanFromJson(response, CooperCityCodeBean.class);
        // Codes "1" and "2" are handled identically. Each list is replaced only when the response
        // carries it, otherwise the old contents stay, and both adapters are refreshed either way.
        // Code "205" and any other code leave the lists unchanged.
        if (cooperCity.getCode().equals("1")) {
            if (cooperCity.getList() != null) {
                list.clear();
                list.addAll(cooperCity.getList());
            }
            adapter.notifyData(list);
            if (cooperCity.getTop() != null) {
                toplist.clear();
                toplist.addAll(cooperCity.getTop());
            }
            topAdapter.notifyData(toplist);
        } else if (cooperCity.getCode().equals("2")) {
            if (cooperCity.getList() != null) {
                list.clear();
                list.addAll(cooperCity.getList());
            }
            adapter.notifyData(list);
            if (cooperCity.getTop() != null) {
                toplist.clear();
                toplist.addAll(cooperCity.getTop());
            }
            topAdapter.notifyData(toplist);
        } else if (cooperCity.getCode().equals("205")) {

        }
    }

    @Override
    protected void baseOnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_city:
                if (cityNum == null) {
                    break;// 尚未定位成功
                }
                // The launching intent is reused as the result with the same keys as a list
                // choice. The coordinates are sent as strings, for example 31.2 becomes "31.2",
                // and the longitude key is spelled "Lng" in every branch, so readers must use that
                // spelling.
                intent = getIntent();
                intent.putExtra("cityname", city2);
                intent.putExtra("citynum", cityNum);
                intent.putExtra("lat", lat + "");
                intent.putExtra("Lng", lng + "");
                setResult(200, intent);
                finish();
                break;
        }
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * 设置定位参数
     */
    private void initOption() {
        //设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        //设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
        locationOption.setInterval(1000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Only a successful fix updates the fields. A null or failed location leaves cityNum null,
        // so the city label tap stays inactive.
        if (null != loc && loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            //解析定位结果
            city2 = loc.getCity();
            tv_city.setText(city2);
            cityNum = loc.getCityCode();
            lat = loc.getLatitude();
            lng = loc.getLongitude();
            // The fix time is turned into a Date only for the log line below.
            Date date = new Date(loc.getTime());

            LogUtils.log_e("loc.getLatitude", loc.getLatitude());
            LogUtils.log_e("loc.getLongitude", loc.getLongitude());
            LogUtils.log_e("date", date.toString());
        }
    }

    /**
     * 销毁定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // The fields are nulled after release so the guard skips releasing again if this runs
            // a second time.
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        LogUtils.log_e("onItemClick", parent + "_____________" + view + "_____________" + position + "_____________" + id);
        // Both lists share this listener and are told apart by view id. position indexes the
        // matching list in cooperCity; for example, position 0 in the horizontal strip returns the
        // first top city. Each branch returns the same four extras as the location label, with
        // result code 200.
        if (parent.getId() == hl_toplist.getId()) {
            Intent intent = getIntent();
            intent.putExtra("cityname", cooperCity.getTop().get(position).getCityname());
            intent.putExtra("citynum", cooperCity.getTop().get(position).getGaode_id());
            intent.putExtra("lat", cooperCity.getTop().get(position).getLat());
            intent.putExtra("Lng", cooperCity.getTop().get(position).getLng());
            setResult(200, intent);
            finish();
        } else if (parent.getId() == lv_coopercity.getId()) {
            Intent intent = getIntent();
            intent.putExtra("cityname", cooperCity.getList().get(position).getCityname());
            intent.putExtra("citynum", cooperCity.getList().get(position).getGaode_id());
            intent.putExtra("lat", cooperCity.getList().get(position).getLat());
            intent.putExtra("Lng", cooperCity.getList().get(position).getLng());
            setResult(200, intent);
            finish();
        }
    }


}
