/*
 * Shows fuel stations on a map around the user's position and lets the user open driving
 * navigation, flash payment or a nearby-shop lookup for a tapped station. A usable location fix
 * sets lat, lng and the city code, and requestData then posts them to the server. getCityGasData
 * keeps the returned partner stations in citydata and their map ids in cityDataId. Each settled
 * camera move starts a keyword POI search, and onPoiSearched passes the hits to addPoiToMap, which
 * redraws every marker. Each marker carries its fields as newline-joined text. onMarkerClick
 * splits that text into ltcontent, which setData, onClick and onDriveRouteSearched then read by
 * index. Reverse geocoding of the panned map centre can reload the partner list through
 * moveRequestData2 when the city code is in hezuoSet.
 */
package com.soltara.uplus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.find.MerchantFlashPay;
import com.soltara.uplus.activity.home.Zhifu;
import com.soltara.uplus.activity.map.GasList;
import com.soltara.uplus.activity.map.RealNavigation;
import com.soltara.uplus.bean.CityGasCodeBean;
import com.soltara.uplus.bean.CityGasDataBean;
import com.soltara.uplus.bean.GasMerchantBean;
import com.soltara.uplus.bean.HeZuoIDBean;
import com.soltara.uplus.bean.ShopminBean;
import com.soltara.uplus.utils.AMapUtil;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PromptManager;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.SharePreferenceUtils;
import com.soltara.uplus.utils.SkinUtil;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own map location source and its own listener for markers, map clicks, camera
 * moves and touches. It also receives the POI, route and reverse-geocode callbacks, so every field
 * below is shared state among these callbacks.
 */
public class NavigatFragment extends Fragment implements LocationSource, AMapLocationListener, RadioGroup.OnCheckedChangeListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, View.OnClickListener, RouteSearch.OnRouteSearchListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private AMap aMap;
    private TextView map_position, text_foot;
    private ImageView iv_sh_sy;
    private LinearLayout ll_nag_popu, gas_cvs, gas_qidong, ll_map_isall;
    private TextView gas_name, gas_juli, gas_adress, view_line;
    private RelativeLayout rl_pop;

    private ImageView iv_refuel, iv_map_isall, gas_hezuo;

    /**
     * Green marks a partner station and red the selected partner; no_gas_logio1 and no_gas_logio2
     * mark an ordinary station unselected and selected. All four stay null until addPoiToMap first
     * runs.
     */
    private BitmapDescriptor nag_logo_red, nag_logo_green, no_gas_logio1, no_gas_logio2;

    private AMapLocationClientOption mLocationOption;// 定位参数详情
    private AMapLocationClient mlocationClient;// 定位类
    private List<PoiItem> poiItems;// poi数据
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    private PoiSearch.Query query;// Poi查询条件类

    /**
     * Fields of the tapped marker: 0 name, 1 address, 2 position, 3 map POI id. Partner markers
     * add 4 is_shop, 5 station type and 6 station id, so only they reach index 6.
     */
    private ArrayList<String> ltcontent;// 选中覆盖物的内容
    /**
     * Partner stations from the last successful server reply. They are drawn in full whatever the
     * isall mode.
     */
    private ArrayList<CityGasDataBean> citydata;// 合作加气站
    /**
     * Every marker currently on the map, kept so that the next addPoiToMap can remove them all
     * before drawing.
     */
    private ArrayList<Marker> markers;// 地图覆盖物

    private OnLocationChangedListener mListener;
    private MarkerOptions markerOption;
    /**
     * locLatlng is the last usable fix, mTarget the camera target at the last settled move, and
     * mTarget1 the camera target taken at the last fix.
     */
    private LatLng mTarget1, mTarget, locLatlng;
    private float zoomValue;

    private int drivingMode = RouteSearch.DrivingDefault;// 驾车默认模式
    private Dialog loadingDialog;

    /**
     * locLat holds "lat,lng" as text and stays empty until the first usable fix; onClick tests
     * that emptiness to refuse actions before a position is known.
     */
    private String citynum, Station_id, shopid, adCode, locLat;
    /**
     * lat and lng are the last fix as strings and go into every request. juli is the distance text
     * shown in the station panel.
     */
    private String cityName, lat, lng, juli;
    /**
     * onClickMarkerFlag makes the next settled camera move skip its search. isMarkerVisible
     * records that the panel has already been animated in once.
     */
    private Boolean onClickMarkerFlag = false, isMarkerVisible = false;
    private TextView tv_head_layout_back, tv_head_layout_title, tv_head_layout_right;

    /**
     * Newline-joined field text of the last tapped marker. It is null before any tap, and the
     * navigate and pay buttons do nothing while it is null.
     */
    private Object markerObject;// 覆盖物项的相关参数
    /**
     * The marker last highlighted. It is reset to its plain icon on the next tap and moved onto
     * its redrawn copy when markers are rebuilt.
     */
    private Marker lastMarker;
    private Animation animation1, animation2, map_isall_roate;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private int calculateLineDistance;
    private Activity mActivity;
    private View view;

    /**
     * popFlag lets a map click hide the panel once per marker tap. isall set to true means
     * partner-only mode, which is the starting mode.
     */
    private boolean popFlag = true, isall = true;
    /**
     * Location type of the last fix accepted by the filter in onLocationChanged; -1 before any
     * fix.
     */
    int locationFlag = -1;// 上一次可用定位的类型
    /**
     * Set on the first usable fix so that the zoom level is applied only once.
     */
    boolean locationCameraFlag;
    private RelativeLayout head_layout;
    private SkinUtil skinUtil;
    private GeocodeSearch geocoderSearch;

    /**
     * Partner city entries from the city-list reply, keyed by city id. onRegeocodeSearched looks
     * up reverse-geocoded city codes in it.
     */
    ArrayMap<String, HeZuoIDBean.ListBean> hezuoSet = new ArrayMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity is cached here and used as the context for location, dialogs, requests
        // and intents.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mapView.onCreate must run before initMap, which reads the map through getMap. initView
        // must come before initData, setListener and initSkin, because those use the views it
        // finds.
        view = View.inflate(MyApplication.instance, R.layout.navigat_fragment, null);
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        requestHezuo();
        initMap();
        initView();
        initData();
        setListener();
        initSkin();
        return view;
    }

    private void initSkin() {
        // Colours are applied only when skinning is enabled. A value of -1 from getReresoutColor
        // is treated as no colour, and the layout default stays.
        if (SkinUtil.isIS_NEED_SKIN_FLAG()) {
            skinUtil = SkinUtil.getInstance(mActivity);
            int navigat_fragement_txbg = skinUtil.getReresoutColor("navigat_fragement_txbg");
            if (navigat_fragement_txbg != -1) {
                tv_head_layout_right.setTextColor(navigat_fragement_txbg);
            }
            int navigat_fragement_txcenterbg = skinUtil.getReresoutColor("navigat_fragement_txcenterbg");
            if (navigat_fragement_txcenterbg != -1) {
                tv_head_layout_title.setTextColor(navigat_fragement_txcenterbg);
            }
            int navigat_fragement_bg = skinUtil.getReresoutColor("navigat_fragement_bg");
            if (navigat_fragement_bg != -1) {
                head_layout.setBackgroundColor(navigat_fragement_bg);
            }
        }
    }

    private void initMap() {
        // The null check creates the marker and id lists once per map. The route and geocode
        // search objects are rebuilt on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            markers = new ArrayList<Marker>();// 地图覆盖物
            cityDataId = new ArrayList<String>();// 合作id
            poiId = new ArrayList<String>();// 地图id
            markerOption = new MarkerOptions();
            ltcontent = new ArrayList<String>();
            citydata = new ArrayList<CityGasDataBean>();
            setUpMap();
        }
        routeSearch = new RouteSearch(mActivity);
        routeSearch.setRouteSearchListener(this);
        geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 控件初始化
     */
    public void initView() {
        head_layout = (RelativeLayout) view.findViewById(R.id.head_layout);
        view_line = (TextView) view.findViewById(R.id.view_line);
        // 返回、标题、列表
        tv_head_layout_back = (TextView) view.findViewById(R.id.tv_head_layout_back);
        tv_head_layout_title = (TextView) view.findViewById(R.id.tv_head_layout_title);
        tv_head_layout_right = (TextView) view.findViewById(R.id.tv_head_layout_right);
        map_position = (TextView) view.findViewById(R.id.tv_map_position);
        ll_nag_popu = (LinearLayout) view.findViewById(R.id.ll_nag_popu);
        gas_name = (TextView) view.findViewById(R.id.gas_name);
        gas_hezuo = (ImageView) view.findViewById(R.id.gas_hezuo);
        iv_sh_sy = (ImageView) view.findViewById(R.id.iv_sh_sy);
        gas_juli = (TextView) view.findViewById(R.id.gas_juli);
        gas_adress = (TextView) view.findViewById(R.id.gas_adress);
        gas_qidong = (LinearLayout) view.findViewById(R.id.gas_qidong);
        gas_cvs = (LinearLayout) view.findViewById(R.id.gas_cvs);
        rl_pop = (RelativeLayout) view.findViewById(R.id.rl_pop);
        iv_refuel = (ImageView) view.findViewById(R.id.iv_refuel);
        ll_map_isall = (LinearLayout) view.findViewById(R.id.ll_map_isall);
        iv_map_isall = (ImageView) view.findViewById(R.id.iv_map_isall);
    }

    /**
     * 标题、加载框、动画初始化
     */
    public void initData() {
        // The list label stays unclickable until onLocationChanged accepts a fix and enables it.
        tv_head_layout_back.setVisibility(View.GONE);
        tv_head_layout_title.setText("导航");
        tv_head_layout_right.setText("列表");
        tv_head_layout_right.setClickable(false);
        // The loading dialog is created once here and dismissed when the shopmin reply arrives.
        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity, getResources().getString(R.string.loading_dialog));
        animation1 = AnimationUtils.loadAnimation(mActivity, R.anim.score_business_query_enter);
        animation2 = AnimationUtils.loadAnimation(mActivity, R.anim.score_business_query_exit);
    }

    /**
     * The request is built from the fields moveCityName, moveMapLat and moveMapLng, which the
     * panned-map path sets, rather than from the argument. The reply goes through the same
     * getCityGasData as requestData.
     */
    private void moveRequestData2(String citynum) {
        OkHttpUtils
                .post()
                .url("https://app1.gasmap.example:448/api_interface/2.x/2.1.4/address_map.php")
                .addParams("citynum", moveCityName)
                .addParams("lat", moveMapLat)
                .addParams("lng", moveMapLng)
                .addParams("osName", "Android")
                .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                .addParams("timestamp", CommonUtils.get5Time())
                .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + moveCityName + moveMapLat + moveMapLng + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                .build()
                .execute(new StringCallback() {
                    // On success getCityGasData replaces the partner list and, once the map has
                    // been panned, searches again at the panned centre.
                    @Override
                    public void onResponse(String response) {
                        LogUtils.logE("地图页面合作油站列表", response);
                        getCityGasData(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.show(mActivity, R.string.service_error);
                    }
                });
    }

    private void requestHezuo() {
        // The request runs only while the network is available. Failures and replies whose code is
        // not "1" leave hezuoSet empty, and then onRegeocodeSearched never reloads partners.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils
                    .get()
                    .url("https://app1.gasmap.example:448/api_interface/2.x/2.1.4/citylist.php")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            HeZuoIDBean beanFromJson = JsonUtils.getBeanFromJson(response, HeZuoIDBean.class);
                            if (beanFromJson != null && "1".equals(beanFromJson.getCode())) {
                                List<HeZuoIDBean.ListBean> list = beanFromJson.getList();
                                if (list != null) {
                                    for (HeZuoIDBean.ListBean bean : list) {
                                        // A repeated city id overwrites the earlier entry.
                                        hezuoSet.put(bean.getCityid(), bean);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                        }
                    });
        }
    }

    /**
     * 网络请求、放入地图
     *
     * @param citynum
     */
    private void requestData(final String citynum) {
        // The app version name is written to preferences before every partner request.
        SharePreferenceUtils.putString(mActivity, "version_name", NumberUtils.getAppVersionName(mActivity));
        // With no network only a toast is shown, and the existing markers and partner list stay as
        // they are.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils
                    .post()
                    .url("https://app1.gasmap.example:448/api_interface/2.x/2.1.4/address_map.php")
                    .addParams("citynum", citynum)
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + citynum + lat + lng + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        // Replies are parsed the same way as panned-map replies, so the two
                        // requests share citydata.
                        @Override
                        public void onResponse(String response) {
                            LogUtils.logE("地图页面合作油站列表", response);
                            getCityGasData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(mActivity, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    /**
     * cityDataId holds the map POI id of each citydata entry in the same order. poiId receives
     * every POI id seen by addPoiToMap.
     */
    private ArrayList<String> cityDataId, poiId;

    private void getCityGasData(String response) {
        CityGasCodeBean citygas = JsonUtils.getBeanFromJson(response, CityGasCodeBean.class);
        // A reply that fails to parse, has a code other than "1" or has an empty list leaves the
        // previous partner stations in place.
        if (citygas != null && "1".equals(citygas.getCode())) {
            if (citygas.getList().size() > 0) {
                LogUtils.log_e("合作城市列表", "合作城市列表");
                cityDataId.clear();
                citydata.clear();
                citydata.addAll(citygas.getList());
                // cityDataId is rebuilt from citydata so that id lookups match the partner list
                // just stored.
                for (int i = 0; i < citydata.size(); i++) {
                    cityDataId.add(citydata.get(i).getGaode_id());
                }
                // The search runs only after a reverse geocode has set the panned centre. Before
                // that, POI searches come from camera moves alone.
                if (moveMapLat != null && moveMapLng != null && moveCityName != null) {
                    doSearchQuery(Double.parseDouble(moveMapLat), Double.parseDouble(moveMapLng), moveCityName);
                }
            }
        }
    }

    /**
     * 控件点击监听
     */
    private void setListener() {
        map_position.setOnClickListener(this);
        gas_qidong.setOnClickListener(this);
        tv_head_layout_right.setOnClickListener(this);
        gas_cvs.setOnClickListener(this);
        iv_refuel.setOnClickListener(this);
        ll_map_isall.setOnClickListener(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Clearing the app-wide flag stops onResume from running this setup again until something
        // sets the flag.
        MyApplication.setUpMap = false;
        aMap.setLocationSource(this); // 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        // Enabling the location layer makes the map call activate, which starts the location
        // client.
        aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setInfoWindowAdapter(this);// 定制窗口信息
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
        // Zoom 10 matches the partner-only view that isall selects at start.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));// 设置初始化地图的缩放级别大小
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // mListener is the map's callback that draws the position dot; onLocationChanged forwards
        // accepted fixes to it.
        mListener = listener;
        // One client is kept while active. deactivate nulls it, so a later activate builds a new
        // one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mActivity);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The interval is 60000 ms, so fixes arrive about once a minute.
            mLocationOption.setInterval(60000);// 设置定位间隔为60秒
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
        LogUtils.log_e("激活定位", "激活定位");
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // mListener is nulled first so that a late fix is ignored by the null check in
        // onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Empty; present for the RadioGroup listener interface the class declares.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * 此方法为定位回调函数接口
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // 定位成功回调信息，设置相关消息
        LogUtils.log_e("定位成功", "定位成功");
        // Fixes are ignored when location is inactive (mListener null) or when the fix is null.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                // GPS and WiFi fixes are accepted at any accuracy and become the reference type
                // for later same-request fixes.
                if (amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS || amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_WIFI) {
                    locationFlag = amapLocation.getLocationType();
                } else if (amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_SAME_REQ && (locationFlag == AMapLocation.LOCATION_TYPE_GPS || locationFlag == AMapLocation.LOCATION_TYPE_WIFI || locationFlag == AMapLocation.LOCATION_TYPE_CELL)) {
                    // A same-request fix that follows a GPS, WiFi or cell fix is kept only under
                    // 600 m accuracy. For example 550 passes and 700 returns. The flag then
                    // becomes the same-request type, so the next same-request fix falls to the
                    // last branch.
                    locationFlag = amapLocation.getLocationType();
                    if (amapLocation.getAccuracy() < 600) {
                    } else {
                        return;
                    }
                } else if (amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_CELL) {
                    // Cell fixes need accuracy strictly below 600 m; a fix of exactly 600 is
                    // dropped.
                    locationFlag = amapLocation.getLocationType();
                    if (amapLocation.getAccuracy() < 600) {
                    } else {
                        return;
                    }
                } else {
                    // Other types, and same-request fixes after any other type, pass up to 600 m
                    // inclusive. A same-request fix leaves the recorded type unchanged.
                    if (amapLocation.getLocationType() != AMapLocation.LOCATION_TYPE_SAME_REQ) {
                        locationFlag = amapLocation.getLocationType();
                    }

                    if (amapLocation.getAccuracy() > 600) {
                        return;
                    }
                }
                LogUtils.log_e("==>>", "定位结果可以使用");
                // Only fixes that pass the filter reach the map dot and update the stored position
                // and city.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

                locLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                lat = String.valueOf(amapLocation.getLatitude());// 纬度
                lng = String.valueOf(amapLocation.getLongitude());// 经度
                // locLat is the "lat,lng" text later sent as the navigation start and to the
                // station list.
                locLat = lat + "," + lng;
                cityName = amapLocation.getCity();// 城市名
                citynum = amapLocation.getCityCode();
                adCode = amapLocation.getAdCode();
                LogUtils.log_e("编码问题", citynum + "```````" + adCode);
                // On the first usable fix the zoom is 10 in partner-only mode and 13 when all
                // stations are shown.
                if (!locationCameraFlag) {
                    locationCameraFlag = true;
                    if (isall) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));// 设置初始化地图的缩放级别大小
                    } else {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));// 设置初始化地图的缩放级别大小
                    }
                }
                // mTarget1 is compared with the camera target in onCameraChangeFinish.
                mTarget1 = aMap.getCameraPosition().target;
                if (MyApplication.isFind) {
                    // When MyApplication.isFind is set and MyApplication.cityNum equals the
                    // located city, that city's partners are loaded. The load is skipped after a
                    // pan has set moveMapLat, because the panned path loads its own list.
                    if (MyApplication.cityNum.equals(citynum)) {
                        if (TextUtils.isEmpty(moveMapLat)) {
                            requestData(citynum);//返回定位城市编码，显示合作站
                        }
                    } else {
                        LogUtils.log_e("设置切换城市中心点坐标", MyApplication.latLng.toString());
                        if (TextUtils.isEmpty(moveMapLat)) {
                            requestData(MyApplication.cityNum);
                        }
                        // For a different city, that city's partner list is loaded and the camera
                        // moves to MyApplication.latLng.
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(MyApplication.latLng));//移动地图到该城市
                        mTarget1 = aMap.getCameraPosition().target;
                        // Stopping location here keeps the stored position and city at this fix
                        // until activate runs again.
                        deactivate();//不需要再获取定位
                    }
                } else {
                    // Without isFind, the located city code is stored app-wide, where the station
                    // list button reads it.
                    MyApplication.cityNum = citynum;
                    if (TextUtils.isEmpty(moveMapLat)) {
                        requestData(citynum);
                    }
                }
                // Both buttons need a stored position and are enabled only after an accepted fix.
                map_position.setClickable(true);
                tv_head_layout_right.setClickable(true);
            } else {
                // Only the permission error gets a message; any other failure just disables the
                // position button.
                switch (amapLocation.getErrorCode()) {
                    case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:
                        ToastUtil.show(mActivity, "请到设置中心打开定位功能！");
                        break;
                    default:
                        break;
                }
                map_position.setClickable(false);
            }
        }
    }

    private void doSearchQuery(double latitude, double longitude, String cityName) {
        LogUtils.log_e("doSearchQuery", "   doSearchQuery  ");
        LogUtils.log_e("doSearchQuerycityName", cityName);
        // The keyword search is limited to the given city. Its results are picked up in
        // onPoiSearched.
        query = new PoiSearch.Query("加油站", "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型或者poi
        // Only the first page of up to 50 hits is fetched, so stations beyond 50 are not drawn.
        query.setPageSize(50);// 设置每页最多返回多少条poiItem
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(MyApplication.instance, query);
        // The search is bounded to 3000 m around the given centre.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        poiSearch.setOnPoiSearchListener(this);
        // The query is kept in a field so the asynchronous reply can be matched to the latest
        // search.
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Empty; single-POI lookups are never started here.
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {// POI信息查询回调方法
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {// POI搜索回调方法
        LogUtils.log_e("搜索成功", "搜索成功");
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// rCode等于1000为搜索成功
            if (result != null && result.getQuery() != null) {// 判断搜索结果是否为空
                // A reply is used only when its query equals the latest one stored by
                // doSearchQuery.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    // The same result object is never drawn twice.
                    if (poiResult != result) {
                        poiResult = result;
                        if (poiItems != null) {
                            poiItems.clear();
                        }
                        // poiItems now refers to the new result's list, so the clear above empties
                        // only the previous list.
                        poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                        if (poiItems != null && poiItems.size() > 0) {
                        }
                        // Markers are redrawn even when the hit list is empty, so partner stations
                        // still appear.
                        addPoiToMap(poiItems);// 将搜索到的点添加到地图
                    }
                }
            } else {
                ToastUtil.show(MyApplication.instance, "对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            // Codes 27 and 32 show the network message without the code; any other failure code is
            // appended to the same text.
            ToastUtil.show(MyApplication.instance, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToastUtil.show(MyApplication.instance, "搜索失败,请检查网络连接！");
        } else {
            ToastUtil.show(MyApplication.instance, "搜索失败,请检查网络连接！" + rCode);
        }
    }

    private void addPoiToMap(List<PoiItem> poiItems) {
        LogUtils.log_e("添加覆盖物", "添加覆盖物");
        nag_logo_red = BitmapDescriptorFactory.fromResource(R.mipmap.nag_logo_red);// 选中的合作站
        nag_logo_green = BitmapDescriptorFactory.fromResource(R.mipmap.nag_logo_green);// 合作站
        no_gas_logio1 = BitmapDescriptorFactory.fromResource(R.mipmap.no_gas_logio1);// 普通加油站
        no_gas_logio2 = BitmapDescriptorFactory.fromResource(R.mipmap.no_gas_logio2);// 选中的普通加油站
        // Every previous marker is removed before drawing, so the map shows only this result plus
        // the partners.
        if (markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove();
            }
        }
        markers.clear();
        // Each POI id is recorded before the skip test, so skipped POIs are recorded too.
        for (int i = 0; i < poiItems.size(); i++) {
            String pid = poiItems.get(i).getPoiId();
            poiId.add(pid);
            // Partner-only mode (isall true) draws no POI markers.
            if (cityDataId.contains(pid) || isall) {
                continue;
            }
            // markerOption is one shared object. Position and icon are set before each addMarker,
            // or the previous marker's values would carry over.
            if (!isall) {
                markerOption.position(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude()));// 标点的位置
                markerOption.icon(no_gas_logio1);
            }
            // The selected station keeps its highlight across redraws. Partner ids never reach
            // this loop, so a matching ordinary station gets the selected icon.
            if (ltcontent.size() > 0) {
                if (lastMarker != null) {
                    if (poiItems.get(i).getPoiId().equals(ltcontent.get(3))) {
                        if (cityDataId.contains(poiItems.get(i).getPoiId())) {
                            markerOption.icon(nag_logo_red);
                        } else if (!isall) {
                            markerOption.icon(no_gas_logio2);
                        }
                    }
                }
            }
            Marker addMarker = aMap.addMarker(markerOption);
            // An ordinary marker carries four fields, which is the four-field layout onMarkerClick
            // splits into ltcontent.
            addMarker.setObject(poiItems.get(i).getTitle() + "\n" + poiItems.get(i).getSnippet() + "\n" + poiItems.get(i).getLatLonPoint() + "\n" + poiItems.get(i).getPoiId());
            markers.add(addMarker);
            // Old markers were removed above, so lastMarker is moved to the new marker with the
            // same id; later icon resets then act on the visible marker.
            if (ltcontent.size() > 0) {
                if (lastMarker != null) {
                    if (poiItems.get(i).getPoiId().equals(ltcontent.get(3))) {
                        lastMarker = addMarker;
                    }
                }
            }
        }
        // Partner stations are drawn green in both modes from their server coordinates, which
        // Double.valueOf parses from text.
        for (int jj = 0; jj < citydata.size(); jj++) {
            markerOption.position(new LatLng(Double.valueOf(citydata.get(jj).getLat()), Double.valueOf(citydata.get(jj).getLng())));
            markerOption.icon(nag_logo_green);
            // Every partner id is in cityDataId, so a selected partner is drawn red here.
            if (ltcontent.size() > 0) {
                if (lastMarker != null) {
                    if (citydata.get(jj).getGaode_id().equals(ltcontent.get(3))) {
                        if (cityDataId.contains(citydata.get(jj).getGaode_id())) {
                            markerOption.icon(nag_logo_red);
                        } else if (!isall) {
                            markerOption.icon(no_gas_logio2);
                        }
                    }
                }
            }
            Marker addMarker = aMap.addMarker(markerOption);
            // Partner markers carry seven fields, which gives ltcontent the is_shop, station type
            // and station id read by onMarkerClick and onClick.
            addMarker.setObject(citydata.get(jj).getStation_name() + "\n" + citydata.get(jj).getAddress() + "\n"
                    + citydata.get(jj).getLat() + "," + citydata.get(jj).getLng() + "\n" + citydata.get(jj).getGaode_id() + "\n"
                    + citydata.get(jj).getIs_shop() + "\n" + citydata.get(jj).getStationtype() + "\n" + citydata.get(jj).getStation_id());// 放入标点内容；“\n”换行
            markers.add(addMarker);
            // As in the ordinary loop, the highlight follows the redrawn copy of the selected
            // partner.
            if (ltcontent.size() > 0) {
                if (lastMarker != null) {
                    if (citydata.get(jj).getGaode_id().equals(ltcontent.get(3))) {
                        lastMarker = addMarker;
                    }
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LogUtils.log_e("覆盖物点击", "覆盖物点击");
        // Straight-line metres from the last fix to the marker, truncated to int; for example
        // 1234.7 becomes 1234 before formatting. onDriveRouteSearched can later replace the text
        // with a driving distance.
        calculateLineDistance = (int) AMapUtils.calculateLineDistance(locLatlng, marker.getPosition());
        juli = "距您" + AMapUtil.getFriendlyLength(calculateLineDistance);
        // popFlag is set so the next map click hides the panel again.
        popFlag = true;
        AMapUtil.convertToLatLonPoint(locLatlng);
        AMapUtil.convertToLatLonPoint(marker.getPosition());
        // The camera move that follows a tap is then skipped by onCameraChangeFinish instead of
        // starting a new search.
        onClickMarkerFlag = true;
        markerObject = marker.getObject();
        LogUtils.log_e("markerObj", markerObject.toString());
        if (markerObject != null) {
            // The previous highlight is reset before ltcontent is overwritten, because its id at
            // index 3 decides between the green and the plain icon.
            if (lastMarker != null) {
                if (cityDataId.contains(ltcontent.get(3))) {
                    lastMarker.setIcon(nag_logo_green);
                } else {
                    lastMarker.setIcon(no_gas_logio1);
                }
            }
            // The split gives four fields for ordinary markers and seven for partners, matching
            // what addPoiToMap stored.
            String[] st = markerObject.toString().split("\n");
            ltcontent.clear();
            for (int i = 0; i < st.length; i++) {
                ltcontent.add(st[i]);
            }
            if (citydata.size() > 0) {
                for (int j = 0; j < citydata.size(); j++) {
                    // This is a substring test of the partner's map id against the tapped id.
                    // Entries before a match set the plain selected icon, and the break leaves red
                    // on a match. For example a match at index 2 sets plain, plain, then red.
                    if (citydata.get(j).getGaode_id().contains(ltcontent.get(3))) {// 合作列表中的高德ID与覆盖物的poiid对比
                        marker.setIcon(nag_logo_red);
                        Station_id = citydata.get(j).getStation_id();
                        shopid = citydata.get(j).getShopid();
                        LogUtils.log_e("合作点击高德和自定义ID", citydata.get(j).getGaode_id() + "......" + citydata.get(j).getStation_id());
                        break;
                    } else {
                        marker.setIcon(no_gas_logio2);
                    }
                }
            } else {
                marker.setIcon(no_gas_logio2);
            }
            LogUtils.log_e("覆盖物点击结束", "覆盖物点击结束");
            // The tapped marker becomes the highlight that the next tap or redraw resets or moves.
            lastMarker = marker;
            // Only the first appearance animates the panel in; later taps just keep it visible.
            // The pay button is shown only for partner ids.
            if (isMarkerVisible) {//气泡显示否
                if (cityDataId.contains(ltcontent.get(3))) {
                    iv_refuel.setVisibility(View.VISIBLE);
                }
                ll_nag_popu.setVisibility(View.VISIBLE);
            } else {
                if (cityDataId.contains(ltcontent.get(3))) {
                    iv_refuel.setVisibility(View.VISIBLE);
                }
                ll_nag_popu.setVisibility(View.VISIBLE);
                ll_nag_popu.startAnimation(animation1);
                iv_refuel.startAnimation(animation1);
                isMarkerVisible = true;
            }
            // A POI marker drawn before the partner list arrived has only four fields: it shows as
            // a plain station.
            if (ltcontent.size() > 4 && cityDataId.contains(ltcontent.get(3))) {
                // Field 4 picks type "1" or "2" and field 5 picks station type "1" or "2". For
                // example is_shop "1" with type "2" gives setData(true, "1", "2"), which shows the
                // second brand image and the shop button.
                if ("1".equals(ltcontent.get(4))) {
                    if ("1".equals(ltcontent.get(5))) {
                        setData(ltcontent, true, "1", "1");
                    } else {
                        setData(ltcontent, true, "1", "2");
                    }
                } else {
                    if ("1".equals(ltcontent.get(5))) {
                        setData(ltcontent, true, "2", "1");
                    } else {
                        setData(ltcontent, true, "2", "2");
                    }
                }
            } else {
                setData(ltcontent, false, "0", "0");// 0,0 什么都不合作
            }
        }
        return false;
    }

    /**
     * 路线规划
     *
     * @param start
     * @param end
     */
    private void searchRouteResult(LatLonPoint start, LatLonPoint end) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        // A driving query with no waypoints, no avoided areas and an empty avoided road. The
        // answer arrives in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * 设置气泡内容
     *
     * @param ltcontent
     * @param flag        是否合作
     * @param type        集团类型
     * @param stationType
     */
    public void setData(ArrayList<String> ltcontent, boolean flag, String type, String stationType) {
        // The panel shows fields 0 and 1 of ltcontent plus the distance text in juli.
        gas_name.setText(ltcontent.get(0));// 加气站名称
        gas_adress.setText(ltcontent.get(1));// 加气站地址
        gas_juli.setText(juli);// 距离
        // For partners, type "1" shows the brand image chosen by stationType together with the
        // shop button and its divider. Any other type shows the pay and partner marks but hides
        // the shop button.
        if (flag) {
            if (type.equals("1")) {//stationType：1为中石化，2为中石油
                if (stationType.equals("1")) {
                    iv_sh_sy.setVisibility(View.VISIBLE);
                    iv_sh_sy.setImageResource(R.mipmap.zhongshihua);
                } else if (stationType.equals("2")) {
                    iv_sh_sy.setVisibility(View.VISIBLE);
                    iv_sh_sy.setImageResource(R.mipmap.zhongshiyou);
                } else {
                    iv_sh_sy.setVisibility(View.INVISIBLE);
                }
                iv_refuel.setVisibility(View.VISIBLE);
                gas_hezuo.setVisibility(View.VISIBLE);
                gas_cvs.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {//其他合作
                // Other partner types can pay but have no shop lookup.
                iv_refuel.setVisibility(View.VISIBLE);
                gas_hezuo.setVisibility(View.VISIBLE);
                gas_cvs.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
        } else {//不合作
            // Ordinary stations hide every partner-only control, including the brand image.
            gas_cvs.setVisibility(View.GONE);
            gas_hezuo.setVisibility(View.GONE);
            iv_refuel.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            iv_sh_sy.setVisibility(View.GONE);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng point) {
        // The panel is hidden once per marker tap. The exit animation runs after visibility is set
        // to GONE, and the pay button is animated only if it was showing.
        if (popFlag) {
            ll_nag_popu.setVisibility(View.GONE);
            ll_nag_popu.startAnimation(animation2);
            if (iv_refuel.getVisibility() != View.GONE) {
                iv_refuel.setVisibility(View.GONE);
                iv_refuel.startAnimation(animation2);
            }
            popFlag = false;
        }
    }

    /**
     * Empty; long presses do nothing.
     */
    @Override
    public void onMapLongClick(LatLng point) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // With no network, settled camera moves start nothing.
        if (NetUtils.isOpenNetWork(mActivity)) {
            LogUtils.log_e("onCameraChangeFinish", "   onCameraChangeFinish  ");
            // The zoom is stored but not read elsewhere in this class.
            mTarget = aMap.getCameraPosition().target;
            zoomValue = aMap.getCameraPosition().zoom;
            // This compares object identity, not coordinates, with the target stored at the last
            // fix.
            if (mTarget != mTarget1) {
                // A settled move right after a marker tap only clears the flag, so tapping does
                // not reload the area.
                if (onClickMarkerFlag) {
                    onClickMarkerFlag = false;
                } else {
                    // A second settle shortly after the previous one is ignored by the quick-click
                    // guard.
                    if (!PventQuickClick.isFastDoubleClick()) {
                        // The POI search uses the new centre but the city name from the last fix.
                        doSearchQuery(mTarget.latitude, mTarget.longitude, cityName);
                        // 首次移动只做标记，之后对地图中心做逆地理编码
                        if (currentADID) {
                            // The panned centre is kept for getCityGasData and moveRequestData2.
                            // Once set, it also stops location fixes from reloading partners.
                            moveMapLat = "" + mTarget.latitude;
                            moveMapLng = "" + mTarget.longitude;
                            LatLonPoint latLonPoint = new LatLonPoint(mTarget.latitude, mTarget.longitude);
                            // Reverse geocoding within 200 m of the centre yields the city code
                            // handled in onRegeocodeSearched.
                            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                            geocoderSearch.getFromLocationAsyn(query);
                        } else {
                            // The first qualifying settle only arms this flag; geocoding starts
                            // from the next one.
                            currentADID = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_map_position:// 定位
                // Recentring needs a stored fix; before the first fix only a toast is shown.
                if (TextUtils.isEmpty(locLat)) {
                    ToastUtil.show(getActivity(), "尚未获取到您的位置，请稍后再试");
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(locLatlng));//移动地图到当前位置
                // currentID is set to the located city so that a later reverse geocode in that
                // same city can reload partners.
                currentID = citynum;
                // The partner list for the located city is always reloaded here, even after a pan.
                requestData(citynum);
                break;
            case R.id.gas_qidong:// 开始导航
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (TextUtils.isEmpty(locLat)) {
                        ToastUtil.show(getActivity(), "尚未获取到您的位置，请稍后再试");
                        return;
                    }
                    if (markerObject != null) {
                        // The start is the fix as "lat,lng" and the end is field 2 of the tapped
                        // marker.
                        Intent intent = new Intent(mActivity, RealNavigation.class);
                        intent.putExtra("start", locLat);
                        intent.putExtra("end", ltcontent.get(2));// 经纬度 以逗号隔开
                        startActivity(intent);
                    }
                }
                break;
            case R.id.gas_cvs:// 开始找气
                if (!PventQuickClick.isFastDoubleClick()) {
                    // Only logged-in users proceed. This button is visible only for type "1"
                    // partners, whose field 2 is "lat,lng".
                    if (MyApplication.isLogin(mActivity)) { //判断登录
                        ArrayList<String> startnva = new ArrayList<>();
                        // Field 2 is split on the comma, giving latitude at index 0 and longitude
                        // at index 1.
                        String[] ststart = ltcontent.get(2).split(",");
                        for (int i = 0; i < ststart.length; i++) {
                            startnva.add(ststart[i]);
                        }
                        double stationLat = Double.valueOf(startnva.get(0));
                        double stationLng = Double.valueOf(startnva.get(1));
                        // The shop lookup is a two-step check: shopmin first, then the distance
                        // request if the server answers "1".
                        getShopmin(stationLat, stationLng);
                    }
                }
                break;
            case R.id.iv_refuel://闪付
                // Payment needs a stored fix, since the fix is passed on with the station.
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    ToastUtil.show(getActivity(), "尚未获取到您的位置，请稍后再试");
                    return;
                }
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (markerObject != null) {
                        if (MyApplication.isLogin(mActivity)) { //判断登录
                            Intent intent = new Intent(mActivity, Zhifu.class);
                            LogUtils.log_e("ltcontent", ltcontent.toString());
                            // Field 6 exists only on partner markers, and this button is shown
                            // only for partner ids.
                            intent.putExtra("stationid", ltcontent.get(6));
                            intent.putExtra("lat", lat);
                            intent.putExtra("lng", lng);
                            intent.putExtra("intype", "1");
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_map_isall:// 切换显示全部加油站
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                        ToastUtil.show(getActivity(), "尚未获取到您的位置，请稍后再试");
                        return;
                    }
                    // The toggle re-searches around the fix. The zoom becomes 13 when all stations
                    // are shown and 10 in partner-only mode.
                    if (isall) {
                        isall = false;
                        iv_map_isall.setBackgroundResource(R.mipmap.bg_map_isall_true);
                        doSearchQuery(Double.parseDouble(lat), Double.parseDouble(lng), cityName);
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    } else {
                        // Returning to partner-only mode draws only the partner stations at the
                        // next redraw.
                        isall = true;
                        iv_map_isall.setBackgroundResource(R.mipmap.bg_map_isall_false);
                        doSearchQuery(Double.parseDouble(lat), Double.parseDouble(lng), cityName);
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
                    }
                }
                break;
            case R.id.tv_head_layout_right://合作列表
                // The list needs the fix text and uses the app-wide city code, which may be a city
                // chosen in place of the located one.
                if (TextUtils.isEmpty(locLat)) {
                    ToastUtil.show(getActivity(), "尚未获取到您的位置，请稍后再试");
                    return;
                }
                Intent intent = new Intent(mActivity, GasList.class);
                intent.putExtra("citynum", MyApplication.cityNum);
                intent.putExtra("latlng", locLat);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs each lifecycle call forwarded to it. setUpMap runs again only when the
        // app-wide flag asks for it.
        mapView.onResume();
        if (MyApplication.setUpMap) {
            setUpMap();
            LogUtils.log_e("home", "setUpMap() ");
        }
        LogUtils.log_e("onResume", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops on pause and restarts only when the map calls activate again.
        deactivate();
        LogUtils.log_e("onPause", "NavigatFragment:onPause");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state into the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    /**
     * 驾车路线规划回调
     *
     * @param driveRouteResult
     * @param rCode
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // A successful route replaces the distance text with the first path's driving length and
        // refreshes the panel.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                this.driveRouteResult = driveRouteResult;
                DrivePath drivePath = this.driveRouteResult.getPaths().get(0);
                int dis = (int) drivePath.getDistance();
                juli = "距您" + AMapUtil.getFriendlyLength(dis);
                LogUtils.log_e("驾车路径规划回调", "驾车路径规划回调");
                // The same field rules as onMarkerClick choose the panel layout for the currently
                // selected station.
                if (cityDataId.contains(ltcontent.get(3))) {
                    if ("1".equals(ltcontent.get(4))) {
                        if ("1".equals(ltcontent.get(5))) {
                            setData(ltcontent, true, "1", "1");
                        } else {
                            setData(ltcontent, true, "1", "2");
                        }
                    } else if ("1".equals(ltcontent.get(5))) {
                        setData(ltcontent, true, "2", "1");
                    } else {
                        setData(ltcontent, true, "2", "2");
                    }
                } else {
                    setData(ltcontent, false, "0", "0");// 0,0 什么都不合作
                }
            } else {
                ToastUtil.show(mActivity, R.string.no_result);
            }
        } else if (rCode == AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION) {
            // Timeout and invalid-key failures have their own messages; any other code is appended
            // to a generic one.
            ToastUtil.show(mActivity, R.string.error_network);
        } else if (rCode == AMapException.CODE_AMAP_INVALID_USER_KEY) {
            ToastUtil.show(mActivity, R.string.error_key);
        } else {
            ToastUtil.show(mActivity, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * 计算当前位置与所选油站的距离
     *
     * @param stationLat
     * @param stationLng
     */
    private void getShopmin(double stationLat, double stationLng) {
        // The request sends the fix as point 1 and the station as point 2, signed the same way as
        // the other requests.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils.post()
                    .url("https://app1.gasmap.example:448/api_interface/2.x/2.1.4/shopmin.php")
                    .addParams("lat1", lat)
                    .addParams("lng1", lng)
                    .addParams("lat2", stationLat + "")
                    .addParams("lng2", stationLng + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT" + lat + lng + stationLat + stationLng + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // The loading dialog is closed before the reply is parsed, whatever
                            // its content.
                            loadingDialog.dismiss();
                            LogUtils.log_e("计算距离shopmin", response);
                            getShopminData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            // A transport error only shows a toast.
                            ToastUtil.show(mActivity, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    /**
     * 解析合作油站距离返回信息
     *
     * @param response
     */
    protected void getShopminData(String response) {
        ShopminBean shopminBean = JsonUtils.getBeanFromJson(response, ShopminBean.class);
        // A reply that does not parse is shown as a server error. Only "1" moves on.
        if (shopminBean == null) {
            ToastUtil.show(mActivity, R.string.service_error);
        } else if (shopminBean.getCode().equals("1")) {
            getMerchantInfo();
        } else {
            // Any code other than "1" shows the server's detail text in a dialog whose confirm
            // button hides it.
            final UICustomDialog2 dialog = new UICustomDialog2(mActivity, shopminBean.getDetail());
            dialog.setCancelButton(R.string.dialog_commit)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.hide();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 距离判断请求
     */
    private void getMerchantInfo() {
        if (NetUtils.isOpenNetWork(mActivity)) {
            // Stored phone and login key from preferences go with the fix and type 2. All of them
            // are hashed in the same order into the signature.
            OkHttpUtils.post()
                    .url("https://app1.gasmap.example:448/api_interface/2.x/2.1.4/distance.php")
                    .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("type", 2 + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("YOUR_SIGN_SALT"
                            + SharePreferenceUtils.getString(mActivity, "phone")
                            + SharePreferenceUtils.getString(mActivity, "loginkey")
                            + lat + lng
                            + 2 + "Android"
                            + NumberUtils.getAppVersionName(mActivity)
                            + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("获取距离成功distance", response);
                            getMerchantInfoData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtil.show(mActivity, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
        }
    }

    /**
     * 判断商户
     *
     * @param response
     */
    private void getMerchantInfoData(String response) {
        GasMerchantBean gasMerchants = JsonUtils.getBeanFromJson(response, GasMerchantBean.class);
        // Code "1" opens the first shop of the list, so the list must hold at least one entry.
        // Code "2" means no shop nearby. Other codes show the server detail, and a reply that
        // does not parse a server error.
        if (gasMerchants == null) {
            ToastUtil.show(mActivity, R.string.service_error);
        } else if (gasMerchants.getCode().equals("1")) {
            // Shop state "2" and the first shop's address, image, minimum, id and name are passed
            // on to the flash-pay screen.
            Intent intent = new Intent(mActivity, MerchantFlashPay.class);
            intent.putExtra("shop_state", "2");
            intent.putExtra("address", gasMerchants.getList().get(0).getAddress());
            intent.putExtra("imgurl", gasMerchants.getList().get(0).getImg());
            intent.putExtra("min", gasMerchants.getList().get(0).getMin());
            intent.putExtra("shop_id", gasMerchants.getList().get(0).getId());
            intent.putExtra("shop_name", gasMerchants.getList().get(0).getName());
            startActivity(intent);
        } else if (gasMerchants.getCode().equals("2")) {
            // Code "2" shows a fixed no-nearby-shop message in a dialog that hides on confirm.
            final UICustomDialog2 dialog = new UICustomDialog2(mActivity, "您附近暂无合作便利店", "2");
            dialog.setCancelButton(R.string.dialog_commit)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.hide();
                        }
                    });
            dialog.show();
        } else {
            ToastUtil.show(mActivity, gasMerchants.getDetail());
        }
    }

    /**
     * Centre and city code of the panned map. moveMapLat stays null until the second qualifying
     * camera settle.
     */
    String moveCityName, moveMapLat, moveMapLng;
    /**
     * City code of the previous reverse geocode, or the located city after the position button.
     */
    String currentID;
    /**
     * Starts false so that the first qualifying camera settle only arms reverse geocoding.
     */
    boolean currentADID;


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Failed or empty reverse geocodes change nothing, including currentID.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                moveCityName = regeocodeResult.getRegeocodeAddress().getCityCode();
                // Partners reload only when two geocodes in a row return the same city code and
                // hezuoSet has it. For example, currentID "A" followed by "A" in the set reloads;
                // "B" does not, but a following "B" does if "B" is in the set.
                if (moveCityName.equals(currentID) && hezuoSet.containsKey(regeocodeResult.getRegeocodeAddress().getCityCode())) {
                    moveRequestData2(moveCityName);
                    LogUtils.log_e("FMY合作", "" + regeocodeResult.getRegeocodeAddress().getCityCode());
                } else {
                    LogUtils.log_e("FMY不合作", "" + regeocodeResult.getRegeocodeAddress().getCityCode());
                }
                // Every successful geocode becomes the reference for the next one.
                currentID = moveCityName;
            }
        }
    }

    /**
     * Empty; forward geocoding is never requested.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}
