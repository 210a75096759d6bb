/*
 * Runs the home screen: an AMap map of nearby gas stations sits above banner ads, a goods grid and
 * shortcut buttons. onCreateView starts the partner-city request, builds the map and its
 * listeners, binds the views and then starts a chain of requests: activity banners, then goods,
 * then the title dialog. Each accepted location fix records lat/lng and the city, then asks the
 * server for that city's partner stations (citydata and cityDataId). POI searches for gas stations
 * redraw the markers, and each marker carries a newline-joined text object. A marker click splits
 * that object into ltcontent, and the panel buttons, navigation and payment screens read it by
 * index. When the user moves the map, a new POI search runs, and a reverse-geocoding step decides
 * whether to reload partner stations for the new map centre.
 */
package com.soltara.uplus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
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
import com.soltara.uplus.MainActivity;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.WebForActive;
import com.soltara.uplus.activity.find.Hotcommodity;
import com.soltara.uplus.activity.find.HotcommodityInfo;
import com.soltara.uplus.activity.find.MerchantFlashPay;
import com.soltara.uplus.activity.home.ActivieDtile;
import com.soltara.uplus.activity.home.BuyGasShowActivity;
import com.soltara.uplus.activity.home.CooperCity;
import com.soltara.uplus.activity.home.SelectWzActivity;
import com.soltara.uplus.activity.home.ShakeActivity;
import com.soltara.uplus.activity.home.Zhifu;
import com.soltara.uplus.activity.map.RealNavigation;
import com.soltara.uplus.activity.myinfo.Login;
import com.soltara.uplus.adapter.baseadapter.FindGridViewAdapter;
import com.soltara.uplus.annotation.FMYNetReload;
import com.soltara.uplus.bean.CityGasCodeBean;
import com.soltara.uplus.bean.CityGasDataBean;
import com.soltara.uplus.bean.DetectionBean;
import com.soltara.uplus.bean.GasMerchantBean;
import com.soltara.uplus.bean.GoodsListCodeBean;
import com.soltara.uplus.bean.HeZuoIDBean;
import com.soltara.uplus.bean.HomeActivityBean;
import com.soltara.uplus.bean.HomeActivityListBean;
import com.soltara.uplus.bean.HomeAlertGetRedPackBean;
import com.soltara.uplus.bean.HomeTitleBean;
import com.soltara.uplus.bean.HomeTitleListBean;
import com.soltara.uplus.bean.LoginFanliListHomeBean;
import com.soltara.uplus.bean.Prizecount;
import com.soltara.uplus.bean.ScanBean;
import com.soltara.uplus.bean.ShopminBean;
import com.soltara.uplus.receiver.MyNetReceiver;
import com.soltara.uplus.utils.AMapUtil;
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
import com.soltara.uplus.utils.SkinUtil;
import com.soltara.uplus.utils.StringUtils;
import com.soltara.uplus.utils.UICustomDialog2;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.HomeAlertGetRedPackge;
import com.soltara.uplus.view.ImageCycleView;
import com.soltara.uplus.view.MyRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述：首页
 */
public class HomeFragment extends Fragment implements LocationSource, AMapLocationListener,
        RadioGroup.OnCheckedChangeListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener,
        AMap.OnMapClickListener, AMap.OnMapLongClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, RouteSearch.OnRouteSearchListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
        View.OnTouchListener, Animation.AnimationListener, AdapterView.OnItemClickListener {
    /**
     * 接口签名盐值
     */
    private static final String MD5_VALUE = "SIGNATURE_SALT_PLACEHOLDER";
    /**
     * Starts false, so the first camera-finish event that reaches this check only sets it to true;
     * reverse geocoding and the moved-map coordinates begin with the second such event.
     */
    boolean currentADID;
    /**
     * The last accepted location fix. It stays null until onLocationChanged accepts one, and
     * onMarkerClick measures distance from it.
     */
    private LatLng locLatlng;
    /**
     * The user position as "lat,lng", for example "31.23,121.47". An empty value blocks
     * recentring, and the value is the start point handed to RealNavigation.
     */
    private String locLat;
    /**
     * Built once in initData. Only the scan request shows it, and the scan and shopmin responses
     * dismiss it.
     */
    private Dialog loadingDialog;
    private AMap aMap;
    /**
     * The map's location callback. activate sets it and deactivate clears it, and
     * onLocationChanged ignores every fix while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate. deactivate destroys it and sets it back to null, so the next
     * activate builds a new client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MapView mapView;
    /**
     * One MarkerOptions object is reused for every marker addPoiToMap adds. Position, icon, title
     * and snippet carry over from one marker to the next unless a later marker overwrites them.
     */
    private MarkerOptions markerOption;
    private MyRelativeLayout mrl_newhome;
    /**
     * Latitude and longitude of the last accepted fix, as strings. Both are null until the first
     * fix; the server requests send them, and the isall toggle parses them.
     */
    private String lat;
    private String lng;
    private TextView map_position;
    /**
     * mTarget is the camera target taken when a move finishes. mTarget1 is the target taken after
     * a location fix or city switch. onCameraChangeFinish compares the two.
     */
    private LatLng mTarget;
    private LatLng mTarget1;
    /**
     * The marker that is highlighted now. The next marker click resets its icon, and addPoiToMap
     * points it at the redrawn marker with the same id.
     */
    private Marker lastMarker;
    /**
     * The last POI marker added in the first loop of addPoiToMap.
     */
    private Marker addMarker;
    /**
     * @功能描述：初始高德地图
     */
    private LinearLayout ll_nag_popu, ll_map_isall;
    /**
     * These views belong to the station panel that setData and onMarkerClick fill from ltcontent.
     */
    private TextView gas_name, gas_juli, gas_adress;
    private LinearLayout gas_qidong, gas_cvs;
    private RelativeLayout rl_pop;
    private ImageView iv_refuel, iv_sh_sy, gas_hezuo, iv_map_isall;
    /**
     * Holds every marker from the latest addPoiToMap call. The next call removes them all from the
     * map and then empties this list.
     */
    private ArrayList<Marker> markers;
    /**
     * The zoom level, taken each time a camera move finishes.
     */
    private float zoomValue;
    /**
     * @功能描述：加油站POI
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * The last POI result handled. The same result object is never processed twice.
     */
    private PoiResult poiResult;
    private List<PoiItem> poiItems;
    /**
     * cityName is the located city and serves as the city bound of the POI search.
     */
    private String cityName, cityName2;
    /**
     * ltcontent holds the newline-split fields of the selected marker. A partner marker gives 7
     * fields: name, address, "lat,lng", id, is_shop, stationtype, station_id. A POI marker gives
     * only 4. cityDataId holds the ids of the partner stations. poiId collects every POI id seen.
     */
    private ArrayList<String> ltcontent, cityDataId, poiId;
    /**
     * The partner stations from the last non-empty successful response of c.php or
     * address_map.php. addPoiToMap draws every one of them.
     */
    private ArrayList<CityGasDataBean> citydata;
    /**
     * 公共id
     */
    private String username = "1", loginkey = "1", umeng_id = "0", citynum, adCode;
    /**
     * 首页广告参数
     */
    private ImageCycleView iv_viewpager;
    /**
     * The type sent to title.php. A positive click in the title dialog replaces it with the
     * dialog's value, and the request runs again.
     */
    private String homeViewpagerType = "1";
    private TextView tv_showlog_newhome, onekeyrefueling_newhome, tv_back_newhome, view_line;
    private TextView tv_head_layout_right, tv_head_layout_title;
    private GridView gridView;
    private RelativeLayout head_layout;
    private LinearLayout ll_normal_newhome, ll_home_buy_soltara_newhome, ll_home_sao_newhome, ll_home_youhui_newhome, ll_shake_newhome, ll_weizhang;
    private TextView tv_shop_more_newhome;
    /**
     * The latest parsed goods response. onItemClick indexes its list by grid position.
     */
    private GoodsListCodeBean goodsListCodeBean;
    private FindGridViewAdapter gridviewadapter;
    /**
     * The grid adapter holds this list. Every successful goods response adds to it, and it is
     * never cleared.
     */
    private ArrayList<GoodsListCodeBean.ListBean> godelistdetail;
    /**
     * The map centre after a reverse-geocoded camera move; both stay null until then. While
     * moveMapLat is null, location fixes request partner data. Once it is set, getCityGasData
     * searches around this point.
     */
    String moveMapLat, moveMapLng;
    /**
     * The city code of the previous reverse-geocode result, or citynum after recentring. Partner
     * data for a moved map loads only when the new code matches this one.
     */
    String currentID;
    /**
     * Holds the city code returned by reverse geocoding. getCityGasData uses it as the city bound
     * of the POI search.
     */
    String moveCityName;
    /**
     * 摇一摇
     */
    private Animation animation1, animation2, rotateAnimation, scaleAnimation, scaleAnimation1, scaleAnimation2, rotateAnimation2;
    private ImageView iv_home_cvs;
    private AnimationSet animationSet;
    /**
     * The sum of the two prize counts in the prizecount response. A positive value starts the icon
     * animation.
     */
    private int canSharkCount;
    private Prizecount prizecount;
    /**
     * Set from getActivity() when the drawer button is clicked, so the host must be a
     * MainActivity.
     */
    private MainActivity activity;

    /**
     * Caches the host activity before onCreateView, because every helper below uses mActivity as
     * its Context.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * The call order matters. mapView.onCreate must come before initMap calls getMap. initView
     * must run before initData uses gridView. setListener must follow initData, because
     * animationSet only exists after initData creates it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(MyApplication.instance, R.layout.newhome_fragment, null);
        mapView = (MapView) view.findViewById(R.id.map_newhome);
        mapView.onCreate(savedInstanceState);
        // Starts the partner-city download first, so hezuoSet has a chance to fill before the
        // first reverse geocode checks it.
        requestHezuo();
        initMap();/*高德地图初始化*/
        initView();/*初始化控件*/
        initData();/*初始化数据*/
        setListener();
        initSkin();
        return view;
    }

    /**
     * Filled by initSkin or initSink when skinning is on.
     */
    private SkinUtil skinUtil;

    /**
     * @功能描述：换肤
     */
    private void initSkin() {
        // getReresoutColor returns -1 when no skinned color exists; each color is applied only
        // when the value is not -1. head_layout is used without a null check, so initView must
        // have run first.
        if (SkinUtil.isIS_NEED_SKIN_FLAG()) {
            skinUtil = SkinUtil.getInstance(mActivity);
            int navigat_fragement_txbg = skinUtil.getReresoutColor("navigat_fragement_txbg");// 右字体
            if (navigat_fragement_txbg != -1 && tv_head_layout_right != null) {
                tv_head_layout_right.setTextColor(navigat_fragement_txbg);
            }
            int navigat_fragement_txcenterbg = skinUtil.getReresoutColor
                    ("navigat_fragement_txcenterbg");// 中间字体
            if (navigat_fragement_txcenterbg != -1 && tv_head_layout_title != null) {
                tv_head_layout_title.setTextColor(navigat_fragement_txcenterbg);
            }
            int navigat_fragement_bg = skinUtil.getReresoutColor("navigat_fragement_bg");// 标题栏背景
            if (navigat_fragement_bg != -1) {
                head_layout.setBackgroundColor(navigat_fragement_bg);
            }
        }
    }

    /**
     * @功能描述：初始化设置监听
     **/
    private void setListener() {
        // Every view used here is bound in initView, so this method must run after it.
        map_position.setOnClickListener(this);//首页定位点信息展示定位
        gas_qidong.setOnClickListener(this);//首页定位点信息展示启动 跳转精确导航页面
        gas_cvs.setOnClickListener(this);//首页定位点信息展示CVS 跳转加油站详情
        iv_refuel.setOnClickListener(this);//首页定位点信息展示加油按钮，进入加油界面
        ll_map_isall.setOnClickListener(this);//首页全部非全部切换
        tv_back_newhome.setOnClickListener(this);//打开侧边栏
        onekeyrefueling_newhome.setOnClickListener(this);//一键加油
        // animationSet is created in initData; calling this earlier would dereference null.
        animationSet.setAnimationListener(this);
        ll_home_buy_soltara_newhome.setOnClickListener(this);//购买UCoupon
        ll_home_sao_newhome.setOnClickListener(this);//扫一扫
        ll_home_youhui_newhome.setOnClickListener(this);//优惠活动
        ll_shake_newhome.setOnClickListener(this);//摇一摇
        ll_weizhang.setOnClickListener(this);//违章查询
        tv_shop_more_newhome.setOnClickListener(this);//更多商品
        tv_head_layout_right.setOnClickListener(this);//选择城市
    }

    /**
     * @功能描述：初始化数据
     */
    private void initData() {
        // A missing or blank stored phone or loginkey leaves the field defaults of "1".
        if (!StringUtils.isNull(SharePreferenceUtils.getString(mActivity, "phone"))) {
            username = SharePreferenceUtils.getString(mActivity, "phone");
        }
        if (!StringUtils.isNull(SharePreferenceUtils.getString(mActivity, "loginkey"))) {
            loginkey = SharePreferenceUtils.getString(mActivity, "loginkey");
        }
        // One shared loading dialog, reused by the scan flow.
        loadingDialog = PromptManager.PaymentLoadingDialog(mActivity, getResources().getString(R.string.loading_dialog));
        animation1 = AnimationUtils.loadAnimation(mActivity, R.anim.score_business_query_enter);
        animation2 = AnimationUtils.loadAnimation(mActivity, R.anim.score_business_query_exit);
        godelistdetail = new ArrayList<>();
        // The adapter gets the same list object. Later additions go to godelistdetail and are
        // followed by notifyData.
        gridviewadapter = new FindGridViewAdapter(mActivity, godelistdetail);
        gridView.setAdapter(gridviewadapter);
        gridView.setFocusable(false);
        // A transparent selector removes the grid's pressed highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(this);

        /**
         * @功能描述:摇一摇
         */
        scaleAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.home_cvs_magnify);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.home_cvs_rotate);
        rotateAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.home_cvs_rotate2);
        // Only the rotate animation is added. The set's 500 ms duration replaces the duration from
        // the resource.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(500);
        // Starts the request chain: the activity response calls getGoods, and the goods response
        // calls ViewpagerDialog.
        initActivity();
        initShark();
        // Loads the scrolling text line shown on the home screen.
        queyFanliList();
    }

    /**
     * Runs only when the "islogin" flag is set. initData and onResume both call it, so every
     * resume asks again and may restart the icon animation.
     */
    private void initShark() {
        if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
            OkHttpUtils.get()
                    .url("https://app1.service.example:448/interface/2.x/2.1.4/prizecount.php")
                    .addParams("user", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .build()
                    .execute(new StringCallback() {
                        // Errors are ignored; canSharkCount keeps its previous value.
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("prizecount", response);
                            prizecount = JsonUtils.getBeanFromJson(response, Prizecount.class);
                            if (prizecount!=null){
                                if (prizecount.getPrize() != null && prizecount.getPrizea() != null) {
                                    // Both values must be decimal integer strings, because
                                    // Integer.parseInt throws on anything else. For example, prize
                                    // "2" and prizea "1" give 3.
                                    canSharkCount = Integer.parseInt(prizecount.getPrize()) + Integer.parseInt(prizecount.getPrizea());
                                } else {
                                    // If either count is missing, the total becomes 0 and the
                                    // animation is not started.
                                    canSharkCount = 0;
                                }
                                if (canSharkCount > 0) {
                                    LogUtils.log_e("canSharkCount", canSharkCount);
                                    // A positive count starts the rotation. Nothing in this class
                                    // stops it.
                                    iv_home_cvs.startAnimation(animationSet);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * @功能描述：获取广告和标题
     */
    @FMYNetReload(1)
    private void initActivity() {
        // Without a network it shows a toast and asks MyNetReceiver to reload with id 1, the same
        // value as this method's FMYNetReload annotation.
        if (NetUtils.isOpenNetWork(mActivity)) {
            // Writes "0" into the shared username when no phone is stored. initData writes "1" in
            // that case. Later title and detection requests send whichever value was set last.
            username = TextUtils.isEmpty(SharePreferenceUtils.getString(mActivity, "phone")) ? "0" : SharePreferenceUtils.getString(mActivity, "phone");
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/interface/2.x/2.1.4/activity.php")
                    .addParams("type", "1")
                    .addParams("username", username)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5(MD5_VALUE + "1" + username + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    LogUtils.log_e("首页活动数据activity", response);
                    // Parses the banners and also moves the chain on to the goods request.
                    precessActivityData(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    // A failed request reloads through MyNetReceiver with id 1, like the offline
                    // path.
                    MyNetReceiver.reLoadShopList(HomeFragment.this, 1);
                }
            });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
            MyNetReceiver.reLoadShopList(this, 1);
        }
    }

    private void precessActivityData(String response) {
        // getGoods is called before parsing, so the goods request and the title dialog after it
        // run even when the banner response is unusable.
        getGoods();
        HomeActivityBean homeActivityBean = JsonUtils.getBeanFromJson(response, HomeActivityBean.class);
        if (homeActivityBean != null && homeActivityBean.getCode().equals("1")) {
            ArrayList<String> urlList = new ArrayList<>();
            ArrayList<String> imageNameList = new ArrayList<>();
            // Kept in a field because mAdCycleViewListener looks up the clicked banner by position
            // in this list.
            homeActivityListbean = homeActivityBean.getList();

            for (int i = 0; i < homeActivityListbean.size(); i++) {
                urlList.add(homeActivityListbean.get(i).getImgurl());
                // One empty caption per image keeps the caption list the same length as the URL
                // list.
                imageNameList.add("");
            }
            iv_viewpager.setImageResources(urlList, imageNameList, mAdCycleViewListener, true);

        }
    }

    private ArrayList<HomeActivityListBean> homeActivityListbean;
    /**
     * @功能描述：获取商品列表
     */
    @FMYNetReload(2)
    private void getGoods() {
        // Same pattern as initActivity, with reload id 2.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils
                    .post()
                    .url("https://app1.service.example:448/interface/2.x/2.1.4/shoplist.php")
                    .addParams("type", "home")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5(MD5_VALUE + "home" + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response) {
                    getGoodsList(response);
                }

                @Override
                public void onError(Request request, Exception e) {
                    // A failed goods request reloads with id 2. The title dialog is not requested
                    // on this path.
                    MyNetReceiver.reLoadShopList(HomeFragment.this, 2);
                }
            });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
            MyNetReceiver.reLoadShopList(this, 2);
        }
    }

    private void getGoodsList(String response) {
        // The title dialog request starts before the goods response is parsed, so it runs even for
        // an unusable body.
        ViewpagerDialog();
        goodsListCodeBean = JsonUtils.getBeanFromJson(response, GoodsListCodeBean.class);
        if (goodsListCodeBean != null) {
            // Only code "1" with a non-null list changes the grid. For codes "205", "2" and any
            // other code, the grid stays as it is.
            if ("1".equals(goodsListCodeBean.getCode())) {
                if (goodsListCodeBean.getList() != null) {
                    // Appends instead of replacing. A second successful response would show each
                    // item twice.
                    godelistdetail.addAll(goodsListCodeBean.getList());
                    gridviewadapter.notifyData(godelistdetail);
                }
            } else {
                if (goodsListCodeBean.getCode().equals("205")) {
                } else {
                    if (goodsListCodeBean.getCode().equals("2")) {
                    }
                }
            }
        }
    }

    /**
     * @功能描述：首页广告和标题
     */
    @FMYNetReload(0)
    private void ViewpagerDialog() {
        // Posts username, loginkey and the current homeViewpagerType. The offline and error paths
        // reload with id 0.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils.post().url("https://app1.service.example:448/interface/2.x/2.1.4/title.php")
                    .addParams("username", username)
                    .addParams("loginkey", loginkey)
                    .addParams("type", homeViewpagerType)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5(MD5_VALUE + username + loginkey + homeViewpagerType + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("首页广告墙title", response);
                            precessTitleData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            MyNetReceiver.reLoadShopList(HomeFragment.this, 0);
                        }
                    });
        } else {
            ToastUtil.show(mActivity, R.string.make_you_net);
            MyNetReceiver.reLoadShopList(this, 0);
        }
    }

    private void precessTitleData(String response) {
        HomeTitleBean homeTitleBean = JsonUtils.getBeanFromJson(response, HomeTitleBean.class);
        // Code "1" shows a paging dialog built from the title images. Any other result shows
        // nothing.
        if (homeTitleBean != null && homeTitleBean.getCode().equals("1")) {
            ArrayList<String> urlList = new ArrayList<>();
            ArrayList<String> imageNameList = new ArrayList<>();
            ArrayList<HomeTitleListBean> homeTitleListBean = homeTitleBean.getList();

            for (int i = 0; i < homeTitleListBean.size(); i++) {
                urlList.add(homeTitleListBean.get(i).getImg());
                imageNameList.add("");
            }
            // homeTitleListBean is handed to the dialog along with the URL list, so the dialog can
            // map its pages back to their entries.
            PromptManager.HomeViewpagerDialog(mActivity, urlList, imageNameList, homeTitleListBean, new PromptManager.MyOnClickListener() {
                @Override
                public void onPositiveBtClick(String value) {
                    // The value from the dialog becomes the next type. The request runs again with
                    // it, and a successful response opens a new dialog.
                    homeViewpagerType = value;
                    ViewpagerDialog();
                }
            });

        }
    }

    /**
     * @功能描述：初始化View
     */
    private View view, showinfowindow;

    /**
     * Binds every field that setListener, setData and the map callbacks use. tv_head_layout_right
     * is looked up here; head_layout and view_line come from the same layout.
     */
    private void initView() {
        head_layout = (RelativeLayout) view.findViewById(R.id.head_layout);
        view_line = (TextView) view.findViewById(R.id.view_line);
        map_position = (TextView) view.findViewById(R.id.tv_map_position_newhome);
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
        ll_map_isall = (LinearLayout) view.findViewById(R.id.ll_map_isall_newhome);
        iv_map_isall = (ImageView) view.findViewById(R.id.iv_map_isall_newhome);

        mrl_newhome = (MyRelativeLayout) view.findViewById(R.id.mrl_newhome);
        iv_viewpager = (ImageCycleView) view.findViewById(R.id.iv_viewpager_newhome);
        ll_normal_newhome = (LinearLayout) view.findViewById(R.id.ll_normal_newhome);
        tv_showlog_newhome = (TextView) view.findViewById(R.id.tv_showlog_newhome);
        onekeyrefueling_newhome = (TextView) view.findViewById(R.id.onekeyrefueling_newhome);
        tv_back_newhome = (TextView) view.findViewById(R.id.tv_back_newhome);
        gridView = (GridView) view.findViewById(R.id.gridview_newhome);

        iv_home_cvs = (ImageView) view.findViewById(R.id.iv_home_cvs_newhome);
        ll_home_buy_soltara_newhome = (LinearLayout) view.findViewById(R.id.ll_home_buy_soltara_newhome);
        ll_home_sao_newhome = (LinearLayout) view.findViewById(R.id.ll_home_sao_newhome);
        ll_home_youhui_newhome = (LinearLayout) view.findViewById(R.id.ll_home_youhui_newhome);
        ll_shake_newhome = (LinearLayout) view.findViewById(R.id.ll_shake_newhome);
        ll_weizhang = (LinearLayout) view.findViewById(R.id.ll_weizhang);
        tv_shop_more_newhome = (TextView) view.findViewById(R.id.tv_shop_more_newhome);
        tv_head_layout_right = (TextView) view.findViewById(R.id.tv_head_layout_right);

        // A one-shot layout listener. After the first layout pass it sets the container state to
        // "normal" and then removes itself.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener needs API 16, which is why the method carries the
            // JELLY_BEAN requirement.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                //移除监听避免重复监听
                mrl_newhome.setSTATE("normal");
                mrl_newhome.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        };
        //监听组件布局
        mrl_newhome.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

    }

    /**
     * Kept in a field so the listener can pass itself to removeOnGlobalLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    /**
     * @功能描述：地图初始化
     */
    private void initMap() {
        // The collections and map listeners are set up only when aMap is still null. The route
        // search, the geocoder and the location style are rebuilt on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            markers = new ArrayList<>();
            cityDataId = new ArrayList<>();
            poiId = new ArrayList<>();
            markerOption = new MarkerOptions();
            ltcontent = new ArrayList<>();
            citydata = new ArrayList<>();
            setUpMap();/*地图监听*/
        }
        // Route results arrive in onDriveRouteSearched, and reverse-geocode results arrive in
        // onRegeocodeSearched.
        routeSearch = new RouteSearch(mActivity);
        routeSearch.setRouteSearchListener(this);
        geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(this);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.locate_the_dot));
        // A fully transparent stroke and fill, with zero stroke width, remove the accuracy circle
        // and leave only the custom location icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * @功能描述：设置地图定位与各类监听
     */
    private void setUpMap() {
        // Clears the application-wide flag. onResume checks the flag and runs this setup again
        // whenever other code sets it back to true.
        MyApplication.setUpMap = false;
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // Turning the location layer on makes the map call activate with its listener, and that
        // starts the location client.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);// 设置信息窗口适配器
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));// 地图缩放10
    }

    /**
     * Maps a city id to its partner entry. A repeated id keeps the last entry. onRegeocodeSearched
     * checks whether a moved map's city code is a key here.
     */
    ArrayMap<String, HeZuoIDBean.ListBean> hezuoSet = new ArrayMap<>();

    /**
     * @功能描述：加油站合作集合
     */
    private void requestHezuo() {
        // Without a network nothing happens. Request errors are also ignored, so hezuoSet can stay
        // empty and no moved-map partner reload will take place.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils.get()
                    .url("https://app1.service.example:448/interface/2.x/2.1.4/citylist.php")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                        }

                        @Override
                        public void onResponse(String response) {
                            HeZuoIDBean beanFromJson = JsonUtils.getBeanFromJson(response,
                                    HeZuoIDBean.class);
                            if (beanFromJson != null && "1".equals(beanFromJson.getCode())) {
                                List<HeZuoIDBean.ListBean> list = beanFromJson.getList();
                                if (list != null) {
                                    for (HeZuoIDBean.ListBean bean
                                            : list) {
                                        hezuoSet.put(bean.getCityid(), bean);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that return are handled here without the "islogin" flag. Any other clicked id
        // falls through to isLogin, which needs that flag.
        switch (v.getId()) {
            case R.id.gas_cvs://便利店详情页面（加油站详情页）
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (MyApplication.isLogin(mActivity)) {
                        ArrayList<String> startnva = new ArrayList<>();
                        // For a partner marker, field 2 is "lat,lng". For example, "31.2,121.4"
                        // splits into 31.2 and 121.4. This needs a selected marker, because
                        // ltcontent starts empty.
                        String[] ststart = ltcontent.get(2).split(",");
                        for (int i = 0; i < ststart.length; i++) {
                            startnva.add(ststart[i]);
                        }
                        double stationLat = Double.valueOf(startnva.get(0));
                        double stationLng = Double.valueOf(startnva.get(1));
                        // Asks the server about the distance between the user and the station
                        // before the merchant page is opened.
                        getShopmin(stationLat, stationLng);
                    }
                }
                return;
            case R.id.gas_qidong://开始导航页面
                if (!PventQuickClick.isFastDoubleClick()) {
                    // markerObject becomes non-null only after a marker click, so navigation needs
                    // a selected station.
                    if (markerObject != null) {
                        Intent intent = new Intent(mActivity, RealNavigation.class);
                        intent.putExtra("start", locLat);
                        intent.putExtra("end", ltcontent.get(2));
                        startActivity(intent);
                    }
                }
                return;
            case R.id.iv_refuel://合作加油站.加油界面.type为1
                if (!PventQuickClick.isFastDoubleClick()) {
                    if (markerObject != null && MyApplication.isLogin(mActivity)) {
                        Intent intent = new Intent(mActivity, Zhifu.class);
                        LogUtils.log_e("ltcontent", ltcontent.toString());
                        // Index 6 holds the station_id, which only the 7-field partner markers
                        // have. The button is shown only for partner stations.
                        intent.putExtra("stationid", ltcontent.get(6));//油站id
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("intype", "1");
                        startActivity(intent);
                    }
                }
                return;
            case R.id.ll_map_isall_newhome://全部非全部切换
                if (!PventQuickClick.isFastDoubleClick()) {
                    // lat and lng stay null until a fix is accepted, and parsing them below needs
                    // real values.
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                        ToastUtil.show(mActivity, "尚未获取到您的位置，请稍后再试");
                        return;
                    }
                    // isall true means partner stations only, because addPoiToMap then skips every
                    // POI marker. The toggle searches again around the user's position, not the
                    // map centre, and zooms to 13 for all stations or to 10 for partners only.
                    if (isall) {
                        isall = false;
                        iv_map_isall.setBackgroundResource(R.mipmap.bg_map_isall_true);
                        doSearchQuery(Double.parseDouble(lat), Double.parseDouble(lng), cityName);
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    } else {
                        isall = true;
                        iv_map_isall.setBackgroundResource(R.mipmap.bg_map_isall_false);
                        doSearchQuery(Double.parseDouble(lat), Double.parseDouble(lng), cityName);
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
                    }
                }
                return;
            case R.id.tv_back_newhome:
                activity = (MainActivity) getActivity();
                // The drawer has the id dl in MainActivity's layout, and it opens from the left
                // edge.
                DrawerLayout mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.dl);
                mDrawerLayout.openDrawer(Gravity.LEFT);
                // 左面板就已经被打开了
                return;
            case R.id.tv_map_position_newhome://点击定位监听
                if (TextUtils.isEmpty(locLat)) {
                    ToastUtil.show(mActivity, "尚未获取到您的位置，请稍后再试");
                    return;
                }
                // Zooms first, then animates to the fix. currentID is set to the located city so
                // that the next reverse geocode in the same city counts as a match.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(locLatlng));
                currentID = citynum;
                requestData(citynum);
                return;
            case R.id.onekeyrefueling_newhome://一键加油界面
                // Opens the payment screen without the login check and without station extras.
                Intent intent = new Intent(getActivity(), Zhifu.class);
                startActivity(intent);
                return;
        }
        // Reached only for ids that no case above handled.
        isLogin(v);//登陆判断
    }

    private void isLogin(View v) {
        // Any id handled below needs the "islogin" flag. If the flag is not set, every one of
        // these clicks opens Login instead.
        if (SharePreferenceUtils.getBoolean(getActivity(), "islogin")) {
            switch (v.getId()) {
                case R.id.ll_home_buy_soltara_newhome://购买UCoupon
                    if (!PventQuickClick.isFastDoubleClick()) {
                        Intent intent = new Intent(mActivity, BuyGasShowActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_home_sao_newhome://扫一扫
                    if (!PventQuickClick.isFastDoubleClick()) {
                        Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
                        // Request code 0 is also used by the city picker. onActivityResult here
                        // only calls super, and scan results come in through the public
                        // setResultforQr.
                        startActivityForResult(openCameraIntent, 0);
                    }
                    break;
                case R.id.ll_home_youhui_newhome://优惠活动
                    if (!PventQuickClick.isFastDoubleClick()) {
                        Intent intent = new Intent(mActivity, ActivieDtile.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_shake_newhome://摇一摇
                    if (!PventQuickClick.isFastDoubleClick()) {
                        // The shake entry runs a second login check through MyApplication.isLogin
                        // on top of the flag check above.
                        if (MyApplication.isLogin(mActivity)) {
                            Intent intent = new Intent(mActivity, ShakeActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.ll_weizhang://违章查询
                    if (!PventQuickClick.isFastDoubleClick()) {
                        Intent selectWz = new Intent(mActivity, SelectWzActivity.class);
                        startActivity(selectWz);
                    } else {
                        break;
                    }
                    break;
                case R.id.tv_shop_more_newhome://更多商品
                    if (!PventQuickClick.isFastDoubleClick()) {
                        Intent intent = new Intent(getActivity(), Hotcommodity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_head_layout_right://选择城市
                    // Opens the city picker. It has no double-click guard, unlike the other
                    // entries.
                    startActivityForResult(new Intent(mActivity, CooperCity.class), 0);
                    break;
            }
        } else {
            Intent intent = new Intent(mActivity, Login.class);
            startActivity(intent);
        }
    }

    /**
     * @功能描述：判断是否跳转到加油站详情页面
     */
    private void getShopmin(double stationLat, double stationLng) {
        // lat1/lng1 is the user's fix and lat2/lng2 is the station. Both doubles go through the
        // same string conversion in the parameter and in the signature, for example 31.2 becomes
        // "31.2", so the two stay the same.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils.post().url("https://app1.service.example:448/interface/2.x/2.1.4/shopmin.php")
                    .addParams("lat1", lat)
                    .addParams("lng1", lng)
                    .addParams("lat2", "" + stationLat)
                    .addParams("lng2", "" + stationLng)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5(MD5_VALUE + lat + lng + stationLat + stationLng + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            // The loading dialog is dismissed before parsing. On the error path
                            // only a toast is shown.
                            loadingDialog.dismiss();
                            LogUtils.log_e("计算距离shopmin", response);
                            getShopminData(response);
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

    private void getShopminData(String response) {
        ShopminBean shopminBean = JsonUtils.getBeanFromJson(response, ShopminBean.class);
        // A null parse shows the service error. Code "1" moves on to the merchant lookup. Any
        // other code shows the server's detail in a dialog whose button hides it.
        if (shopminBean == null) {
            ToastUtil.show(mActivity, R.string.service_error);
        } else if (shopminBean.getCode().equals("1")) {
            getMerchantInfo();//跳转加油前，加载商户信息页面
        } else {
            final UICustomDialog2 dialog = new UICustomDialog2(mActivity, shopminBean.getDetail());
            dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.hide();
                }
            });
            dialog.show();
        }
    }

    private void getMerchantInfo() {
        // Sends the stored credentials and the user's position with type "2". The signature uses
        // the same order: phone, loginkey, lat, lng, "2".
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils.post().url("https://app1.service.example:448/interface/2.x/2.1.4/distance.php")
                    .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("type", "2")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature",
                            MD5.md5(MD5_VALUE + SharePreferenceUtils.getString(mActivity, "phone")
                                    + SharePreferenceUtils.getString(mActivity, "loginkey")
                                    + lat + lng + "2" + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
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

    private void getMerchantInfoData(String response) {
        // Code "1" opens MerchantFlashPay with the first list entry, so the list needs at least
        // one element. Code "2" means no nearby partner store. Any other code shows the detail
        // text as a toast.
        GasMerchantBean gasMerchants = JsonUtils.getBeanFromJson(response, GasMerchantBean.class);
        if (gasMerchants == null) {
            ToastUtil.show(mActivity, R.string.service_error);
        } else if (gasMerchants.getCode().equals("1")) {
            Intent intent = new Intent(mActivity,
                    MerchantFlashPay.class);
            intent.putExtra("shop_state", "2");
            intent.putExtra("address", gasMerchants.getList().get(0).getAddress());
            intent.putExtra("imgurl", gasMerchants.getList().get(0).getImg());
            intent.putExtra("min", gasMerchants.getList().get(0).getMin());
            intent.putExtra("shop_id", gasMerchants.getList().get(0).getId());
            intent.putExtra("shop_name", gasMerchants.getList().get(0).getName());
            startActivity(intent);
        } else if (gasMerchants.getCode().equals("2")) {
            final UICustomDialog2 dialog = new UICustomDialog2(mActivity, "您附近暂无合作便利店", "2");
            dialog.setCancelButton(R.string.dialog_commit).setOnClickListener(new View.OnClickListener() {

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

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch unconsumed, so normal handling continues.
        return false;
    }

    /**
     * @功能描述：摇一摇动画监听
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * @功能描述：商品列表点击，跳转商品详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the list of the latest goods response, not the accumulated adapter
        // list.
        if (MyApplication.isLogin(mActivity)) {
            Intent intent = new Intent(mActivity,
                    HotcommodityInfo.class);
            intent.putExtra("id", goodsListCodeBean.getList().get(position).getShopnum());
            startActivity(intent);//跳转商品详情
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    }


    /**
     * @功能描述：切换城市后判断是否取消切换状态
     */
    public void navigatFragment(Double lat2, Double lng2, String citynum, String cityName) {
        // The arguments are only logged. The only effect is that isFind is cleared when the chosen
        // city code equals the one this fragment last located.
        LogUtils.log_e("navigat", "" + lat2 + lng2 + citynum + cityName);
        if (TextUtils.equals(MyApplication.cityNum, this.citynum)) {// 选的就是定位所在城市
            MyApplication.isFind = false;
        }
    }


    /**
     * @功能描述：LocationSource提供的函数，处理定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtils.log_e("定位成功", "定位成功");

        // The nested null check repeats the outer one. A missing listener or location drops the
        // callback silently.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // GPS and Wi-Fi fixes are accepted at any accuracy and are remembered in
                // locationFlag.
                if (amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS || amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_WIFI) {
                    locationFlag = amapLocation.getLocationType();
                } else if (amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_SAME_REQ && (locationFlag == AMapLocation.LOCATION_TYPE_GPS || locationFlag == AMapLocation.LOCATION_TYPE_WIFI || locationFlag == AMapLocation.LOCATION_TYPE_CELL)) {
                    locationFlag = amapLocation.getLocationType();
                    if (!(amapLocation.getAccuracy() < 600)) {
                        return;
                    }
                } else if (amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_CELL) {
                    // Cell fixes also need an accuracy under 600 m.
                    locationFlag = amapLocation.getLocationType();
                    if (!(amapLocation.getAccuracy() < 600)) {
                        return;
                    }
                } else {
                    // Other types are recorded unless they are repeated requests. The check here
                    // is "> 600", so an accuracy of exactly 600 passes here but fails the two "<
                    // 600" branches above.
                    if (amapLocation.getLocationType() != AMapLocation.LOCATION_TYPE_SAME_REQ) {
                        locationFlag = amapLocation.getLocationType();
                    }
                    if (amapLocation.getAccuracy() > 600) return;
                }
                LogUtils.log_e("==>>", "定位结果可以使用");
                // Passing the fix to the map listener moves the location icon.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                locLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

                lat = String.valueOf(amapLocation.getLatitude());
                lng = String.valueOf(amapLocation.getLongitude());
                // For example, lat "31.23" and lng "121.47" give "31.23,121.47".
                locLat = lat + "," + lng;
                cityName = amapLocation.getCity();
                citynum = amapLocation.getCityCode();//城市id
                adCode = amapLocation.getAdCode();
                // Runs on every accepted fix, which is about once per minute with the 60000 ms
                // interval.
                getDetection(Double.valueOf(lat), Double.valueOf(lng));//检测接口
                // countMsgType is static, so this report goes out once per process, not once per
                // fragment instance.
                if (countMsgType.equals("0")) {
                    countMsg(amapLocation.getCityCode(),
                            amapLocation.getProvince(),
                            amapLocation.getCityCode(),
                            amapLocation.getCity(),
                            amapLocation.getAdCode(),
                            amapLocation.getCountry(),
                            amapLocation.getLatitude(),
                            amapLocation.getLongitude());
                    countMsgType = "1";
                }
                LogUtils.log_e("编码问题", citynum + "```````" + adCode);
                // Zooms only on the first accepted fix: 10 for partners only, 13 for all stations.
                if (!locationCameraFlag) {
                    locationCameraFlag = !locationCameraFlag;
                    if (isall) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
                    } else {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    }
                }
                // Recorded so that onCameraChangeFinish can compare later targets with it.
                mTarget1 = aMap.getCameraPosition().target;
                // isFind marks a city chosen in the picker. If the chosen city is the located one,
                // only its data is requested. Otherwise the chosen city's data is requested, the
                // camera moves to its stored centre and location updates stop.
                if (MyApplication.isFind) {
                    if (MyApplication.cityNum.equals(citynum)) {
                        // A non-null moveMapLat means a moved map already drives the partner data,
                        // so the fix does not request it again.
                        if (moveMapLat == null) {
                            requestData(citynum);
                        }
                    } else {
                        LogUtils.log_e("设置切换城市中心点坐标", MyApplication.latLng.toString());
                        if (moveMapLat == null) {
                            requestData(MyApplication.cityNum);
                        }
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(MyApplication.latLng));
                        mTarget1 = aMap.getCameraPosition().target;
                        deactivate();//停止定位
                    }
                } else {
                    // When no city is being chosen, the located city becomes the app-wide current
                    // city.
                    MyApplication.cityNum = citynum;
                    if (moveMapLat == null) {
                        requestData(citynum);
                    }
                }
                // The recentre and city buttons become clickable only after a usable fix.
                map_position.setClickable(true);
                if (tv_head_layout_right != null) {
                    tv_head_layout_right.setClickable(true);
                }
            } else {
                // Only the permission error gets a message. Every failed fix disables the recentre
                // button.
                switch (amapLocation.getErrorCode()) {
                    case AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION:
                        ToastUtil.show(mActivity, "请到设置中心打开定位功能！");
                        break;
                }
                map_position.setClickable(false);
            }
        }
    }

    /**
     * Static, so it survives when the fragment is recreated. "0" means the location report has not
     * been sent in this process.
     */
    private static String countMsgType = "0";

    /**
     * Sends the location report and only logs the response. The arguments are sent in their given
     * order. The signature covers "home", the platform and the version, not the location values.
     */
    private void countMsg(String province_id, String province_name, String city_id, String city_name, String county_id, String county_name, Double lat, Double lng) {
        if (!StringUtils.isNull(SharePreferenceUtils.getString(mActivity, "phone"))) {
            username = SharePreferenceUtils.getString(mActivity, "phone");
        }
        // A missing push token keeps umeng_id at its default of "0".
        if (!StringUtils.isNull(SharePreferenceUtils.getString(mActivity, "UPush_Token"))) {
            umeng_id = SharePreferenceUtils.getString(mActivity, "UPush_Token");
        }
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils.post().url("https://app1.service.example:448/interface/2.x/2.1.4/remark.php")
                    .addParams("user", username)
                    .addParams("province_id", province_id)
                    .addParams("province_name", province_name)
                    .addParams("city_id", city_id)
                    .addParams("city_name", city_name)
                    .addParams("county_id", county_id)
                    .addParams("county_name", county_name)
                    .addParams("lat", lat + "")
                    .addParams("lng", lng + "")
                    .addParams("umeng_id", umeng_id)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5(MD5_VALUE + "home" + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("countMsg", response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                        }
                    });
        }
    }

    /**
     * @功能描述：首页检测接口
     */
    private void getDetection(double lat, double lng) {
        // Posts the fix with the shared username and loginkey; the signature order matches the
        // parameters. Errors and offline cases only show toasts.
        if (NetUtils.isOpenNetWork(mActivity)) {
            OkHttpUtils.post().url("https://app1.service.example:448/interface/2.x/2.1.4/detection.php")
                    .addParams("username", username)
                    .addParams("loginkey", loginkey)
                    .addParams("lat", "" + lat)
                    .addParams("lng", "" + lng)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5(MD5_VALUE + username + loginkey + lat + lng + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.log_e("首页 检测数据", response);
                            processDetection(response);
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

    @SuppressLint("NewApi")
    private void processDetection(String response) {
        // Parses the detection response and checks three of its flags when the code is "1".
        DetectionBean detectionBean = JsonUtils.getBeanFromJson(response, DetectionBean.class);
        if (detectionBean != null && detectionBean.getCode().equals("1")) {
            if (detectionBean.getStation_state().equals("1")) {
            }
            if (!detectionBean.getShop_state().equals("0")) {
            }
            if (detectionBean.getIsactivity().equals("1")) {
            }
        }
    }


    /**
     * @功能描述：激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored on every call, but the client is built only when none exists.
        // That is the first call or the first call after deactivate.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mActivity);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听

            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setInterval(60000);
            // High-accuracy mode and a 60000 ms interval are applied before startLocation, so
            // updates arrive about once per minute.
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            mlocationClient.startLocation();
        }
        LogUtils.log_e("激活定位", "激活定位");

    }

    /**
     * @功能描述：停止定位
     */
    @Override
    public void deactivate() {
        // Called from onPause and after switching to another city. The client is stopped and
        // destroyed, so updates resume only when activate runs again.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * @功能描述：逆地理编码结果，判断移动后所在城市是否合作
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Takes the moved centre's city code. Partner stations for the moved point load only when
        // that code equals the previous one and is in hezuoSet. For example, after A→A it loads
        // for A; after A→B it skips, because the new code becomes the reference only after the
        // check.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                moveCityName = result.getRegeocodeAddress().getCityCode();
                if (moveCityName.equals(currentID) && hezuoSet.containsKey(result.getRegeocodeAddress().getCityCode())) {
                    moveRequestData2(moveCityName);
                    LogUtils.log_e("FMY合作", "" + result.getRegeocodeAddress().getCityCode());
                } else {
                    LogUtils.log_e("FMY不合作", "" + result.getRegeocodeAddress().getCityCode());
                }
                // Updated after the check whether the city is a partner or not, so the next move
                // compares against this city.
                currentID = moveCityName;
            }
        }
    }

    /**
     * @功能描述：地图拖动请求
     */
    private void moveRequestData2(String citynum) {
        // Unlike requestData, this runs without a network check and sends the moved centre instead
        // of the fix. The response goes to the same parser.
        OkHttpUtils.post().url("https://app1.service.example:448/interface/2.x/2.1.4/address_map.php")
                .addParams("citynum", citynum)
                .addParams("lat", moveMapLat)
                .addParams("lng", moveMapLng)
                .addParams("osName", "Android")
                .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                .addParams("timestamp", CommonUtils.get5Time())
                .addParams("signature", MD5.md5(MD5_VALUE + citynum + moveMapLat + moveMapLng + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                .build()
                .execute(new StringCallback() {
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

    /**
     * @功能描述：地图初始化合作油站请求
     */
    private void requestData(String citynum) {
        // Stores the current version name each time partner data is requested.
        SharePreferenceUtils.putString(mActivity, "version_name", NumberUtils.getAppVersionName(mActivity));
        if (NetUtils.isOpenNetWork(mActivity)) {
            // Sends the city code with the user's fix. The signature order is citynum, lat, lng,
            // platform, version, getBackTime.
            OkHttpUtils.post().url("https://app1.service.example:448/interface/2.x/2.1.4/c.php")
                    .addParams("citynum", citynum)
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5(MD5_VALUE+ citynum + lat + lng + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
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

    private void getCityGasData(String response) {
        // A null parse, a non-"1" code or an empty list keeps the previous partner stations.
        CityGasCodeBean citygas = JsonUtils.getBeanFromJson(response,
                CityGasCodeBean.class);
        if (citygas != null && "1".equals(citygas.getCode())) {
            if (citygas.getList().size() > 0) {
                LogUtils.log_e("合作城市列表", "合作城市列表");
                // Clearing and refilling both lists keeps cityDataId index-aligned with citydata.
                cityDataId.clear();
                citydata.clear();
                citydata.addAll(citygas.getList());
                for (int i = 0; i < citydata.size(); i++) {
                    cityDataId.add(citydata.get(i).getGaode_id());
                }
                // A new search starts only once a moved map exists. Partner data from a location
                // fix is drawn by the next POI result.
                if (moveMapLat != null && moveMapLng != null && moveCityName != null) {
                    doSearchQuery(Double.parseDouble(moveMapLat), Double.parseDouble(moveMapLng), moveCityName);
                }
            }
        }
    }

    /**
     * Searches page 0 for the keyword, 50 items per page, bounded by the given city and a 3000 m
     * circle around the point. Each call replaces query, so only the newest search's result is
     * drawn.
     */
    private void doSearchQuery(double latitude, double longitude, String cityName) {
        LogUtils.log_e("doSearchQuery", "   doSearchQuery  ");
        LogUtils.log_e("doSearchQuerycityName", cityName);
        query = new PoiSearch.Query("加油站", "", cityName);// 第一个参数表示查询关键字，第二个参数表示POI查询类型，第三个参数表示POI搜索区域（空字符串代表全国）
        // 设置每页最多返回多少条poiitem
        query.setPageSize(50);
        // 设置查第一页
        query.setPageNum(0);
        poiSearch = new PoiSearch(MyApplication.instance, query);
        // 以中心点3000米为搜索范围
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        LogUtils.log_e("搜索成功", "搜索成功");
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // The same result object arriving twice is skipped.
                if (result.getQuery().equals(query) && poiResult != result) {// 是否是同一条
                    poiResult = result;
                    // Clears the old list before it is replaced with the new POIs.
                    if (poiItems != null) {
                        poiItems.clear();
                    }
                    poiItems = poiResult.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                    }
                    // Runs even when the POI list is empty. The old markers are then still removed
                    // and the partner stations are redrawn.
                    addPoiToMap(poiItems);
                }
            } else {
                ToastUtil.show(MyApplication.instance, "对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            ToastUtil.show(MyApplication.instance, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToastUtil.show(MyApplication.instance, "搜索失败,请检查网络连接！");
        } else {
            ToastUtil.show(MyApplication.instance, "搜索失败,请检查网络连接！" + rCode);
        }
    }

    /**
     * The object of the last clicked marker. The navigation and refuel buttons check it for
     * non-null.
     */
    private Object markerObject;
    private BitmapDescriptor nag_logo_red, nag_logo_green, no_gas_logio1, no_gas_logio2;
    /**
     * true means partner stations only. addPoiToMap then skips every POI marker and draws only
     * citydata.
     */
    private boolean isall = true;

    /**
     * Removes every previous marker, then draws the POI results in one loop and the partner
     * stations in a second loop, while keeping the selected station highlighted. The icon
     * descriptors are reloaded on every call.
     */
    private void addPoiToMap(List<PoiItem> poiItems) {
        LogUtils.log_e("添加覆盖物", "添加覆盖物");
        nag_logo_red = BitmapDescriptorFactory.fromResource(R.mipmap.nag_logo_red);
        nag_logo_green = BitmapDescriptorFactory.fromResource(R.mipmap.nag_logo_green);
        no_gas_logio1 = BitmapDescriptorFactory.fromResource(R.mipmap.no_gas_logio1);
        no_gas_logio2 = BitmapDescriptorFactory.fromResource(R.mipmap.no_gas_logio2);
        if (markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove();
            }
        }
        markers.clear();
        for (int i = 0; i < poiItems.size(); i++) {
            String pid = poiItems.get(i).getPoiId();
            // Every id is appended on each search, and this list is never cleared.
            poiId.add(pid);
            // Partner POIs are skipped because the second loop draws them from citydata. When
            // isall is true, every POI is skipped.
            if (cityDataId.contains(pid) || isall) {// 只看合作油站时不画其他油站
                continue;
            }
            // Reaching this point means isall is false, so this block runs every time and sets the
            // position and default icon.
            if (!isall) {
                markerOption.position(
                        new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
                                poiItems.get(i).getLatLonPoint().getLongitude()));
                markerOption.icon(no_gas_logio1);
            }
            // If this POI is the selected station, its icon is restyled so the selection survives
            // the redraw.
            if (ltcontent.size() > 0 && lastMarker != null &&
                    poiItems.get(i).getPoiId().equals(ltcontent.get(3))) {
                if (cityDataId.contains(poiItems.get(i).getPoiId())) {
                    // The title, snippet and info-window flag go into the shared options and stay
                    // set for the markers added after this one.
                    markerOption.icon(nag_logo_red)
                            .title("标题1111")
                            .snippet("详细信息")
                            .infoWindowEnable(true);
                } else {
                    if (!isall) {
                        markerOption.icon(no_gas_logio2);
                    }
                }
            }
            aMap.setInfoWindowAdapter(this);// 设置信息窗口适配器
            addMarker = aMap.addMarker(markerOption);
            // POI object format: title, snippet, LatLonPoint text and id, joined by newlines.
            // Splitting it gives the 4 fields that onMarkerClick reads.
            addMarker.setObject(poiItems.get(i).getTitle() + "\n" + poiItems.get(i).getSnippet() + "\n" + poiItems.get(i).getLatLonPoint() + "\n" + poiItems.get(i).getPoiId());
            markers.add(addMarker);
            // lastMarker is moved to the redrawn marker, so the next click resets the icon of the
            // marker that is actually shown.
            if (ltcontent.size() > 0 && lastMarker != null && poiItems.get(i).getPoiId().equals(ltcontent.get(3))) {
                lastMarker = addMarker;
            }
        }
        // Partner stations are drawn green in both modes. The selected one is drawn red.
        for (int jj = 0; jj < citydata.size(); jj++) {
            // The lat and lng strings are parsed with Double.valueOf, so they must be numeric.
            markerOption.position(
                    new LatLng(Double.valueOf(citydata.get(jj).getLat()),
                            Double.valueOf(citydata.get(jj).getLng())));
            markerOption.icon(nag_logo_green);
            if (ltcontent.size() > 0 && lastMarker != null &&
                    citydata.get(jj).getGaode_id().equals(ltcontent.get(3))) {
                if (cityDataId.contains(citydata.get(jj).getGaode_id())) {
                    markerOption.icon(nag_logo_red);
                } else {
                    if (!isall) {
                        markerOption.icon(no_gas_logio2);
                    }
                }
            }
            Marker addMarker = aMap.addMarker(markerOption);
            // Partner object format: 7 newline-separated fields. Field 2 holds "lat,lng", and
            // fields 3 to 6 hold the gaode id, is_shop, stationtype and station id, which the
            // click handlers read by index.
            addMarker.setObject(citydata.get(jj).getStation_name() + "\n" +
                    citydata.get(jj).getAddress() + "\n" +
                    citydata.get(jj).getLat() + "," +
                    citydata.get(jj).getLng() + "\n" +
                    citydata.get(jj).getGaode_id() + "\n" +
                    citydata.get(jj).getIs_shop() + "\n" +
                    citydata.get(jj).getStationtype() + "\n" +
                    (citydata.get(jj).getStation_id()));
            markers.add(addMarker);
            if (ltcontent.size() > 0 && lastMarker != null && citydata.get(jj).getGaode_id().equals(ltcontent.get(3))) {
                lastMarker = addMarker;
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * juli holds the distance text shown in the panel, from a route result or a straight-line
     * measurement.
     */
    private int calculateLineDistance;
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    private String juli;

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Uses the first path's distance, cast to whole metres. is_shop "1" becomes type "1", and
        // any other value becomes "2"; stationtype is mapped the same way. Non-partner stations
        // get setData(..., false, "0", "0").
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                driveRouteResult = result;
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);
                int dis = (int) drivePath.getDistance();
                juli = ("距您" + AMapUtil.getFriendlyLength(dis));
                LogUtils.log_e("驾车路径规划回调", "驾车路径规划回调");
                // This reads fields 3 to 5, so ltcontent must hold a selected marker.
                if (cityDataId.contains(ltcontent.get(3))) {
                    if (ltcontent.get(4).equals("1")) {
                        if (ltcontent.get(5).equals("1")) {
                            setData(ltcontent, true, "1", "1");
                        } else {
                            setData(ltcontent, true, "1", "2");
                        }
                    } else {
                        if (ltcontent.get(5).equals("1")) {
                            setData(ltcontent, true, "2", "1");
                        } else {
                            setData(ltcontent, true, "2", "2");
                        }
                    }
                } else {
                    setData(ltcontent, false, "0", "0");
                }
            } else {
                // A successful search with no paths shows the no-result message.
                ToastUtil.show(mActivity, R.string.no_result);
            }
        } else if (rCode == AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION) {
            ToastUtil.show(mActivity, R.string.error_network);
        } else if (rCode == AMapException.CODE_AMAP_INVALID_USER_KEY) {
            ToastUtil.show(mActivity, R.string.error_key);
        } else {
            ToastUtil.show(mActivity,
                    getString(R.string.error_other)
                            + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * @功能描述：设置油站详情信息
     */
    public void setData(ArrayList<String> ltcontent, boolean flag, String type, String stationType) {
        // Fills name, address and distance from the first two fields and juli. flag false hides
        // every partner element. type "1" shows the store entry and divider, type "2" hides them.
        // stationType "1" or "2" picks one of two brand icons, and any other value hides the icon.
        gas_name.setText(ltcontent.get(0));
        gas_adress.setText(ltcontent.get(1));
        gas_juli.setText(juli);
        if (flag) {
            if (type.equals("1")) {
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
            } else {
                iv_refuel.setVisibility(View.VISIBLE);
                gas_hezuo.setVisibility(View.VISIBLE);
                gas_cvs.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
        } else {
            gas_cvs.setVisibility(View.GONE);
            gas_hezuo.setVisibility(View.GONE);
            iv_refuel.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            iv_sh_sy.setVisibility(View.GONE);
        }
    }

    /**
     * @功能描述: 覆盖展示在地图上的信息的窗口，相当于地图上的油站气泡
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new bubble layout for each marker whose info window is shown.
        showinfowindow = LayoutInflater.from(mActivity).inflate(R.layout.chatting_item_msg_text_left, null);
        return showinfowindow;
    }

    /**
     * @功能描述：气泡内容
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Inflates the same layout as getInfoWindow.
        showinfowindow = LayoutInflater.from(mActivity).inflate(R.layout.chatting_item_msg_text_left, null);
        return showinfowindow;
    }

    /**
     * @功能描述：控制地图上加油站气泡的方法
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        LogUtils.log_e("覆盖物点击", marker.getTitle());
        aMap.setInfoWindowAdapter(this);// 设置信息窗口适配器

        marker.showInfoWindow();
        // Straight-line metres from the user's fix, cut to an int; for example, 1234.7 becomes
        // 1234. This needs an accepted fix first.
        calculateLineDistance = (int) AMapUtils.calculateLineDistance(locLatlng, marker.getPosition());
        juli = ("距您" + AMapUtil.getFriendlyLength(calculateLineDistance));
        // popFlag lets the next map click hide the panel.
        popFlag = true;
        LatLonPoint fromPoint = AMapUtil.convertToLatLonPoint(locLatlng);
        LatLonPoint toPoint = AMapUtil.convertToLatLonPoint(marker.getPosition());
        // The camera-finish event that comes after this click only clears this flag, so no new
        // search or redraw runs.
        onClickMarkerFlag = true;
        markerObject = marker.getObject();
        LogUtils.log_e("markerObj", String.valueOf(markerObject));
        if (markerObject != null) {
            // The previous marker is reset before ltcontent is replaced, so the check uses the old
            // selection's id to choose green or the plain icon.
            if (lastMarker != null) {// 上次选中的点恢复原图标
                if (cityDataId.contains(ltcontent.get(3))) {
                    lastMarker.setIcon(nag_logo_green);
                } else {
                    lastMarker.setIcon(no_gas_logio1);
                }
            }
            String[] st = markerObject.toString().split("\n");
            ltcontent.clear();
            for (int i = 0; i < st.length; i++) {
                ltcontent.add(st[i]);
            }
            if (citydata.size() > 0) {
                // Uses a substring match on the gaode id. Every non-matching entry before a match
                // sets the plain icon, and a match turns the marker red and stores its station and
                // shop ids.
                for (int j = 0; j < citydata.size(); j++) {
                    if (citydata.get(j).getGaode_id().contains(ltcontent.get(3))) {
                        marker.setIcon(nag_logo_red);
                        Station_id = citydata.get(j).getStation_id();
                        shopid = citydata.get(j).getShopid();
                        LogUtils.log_e("合作点击高德和自定义ID",
                                citydata.get(j).getGaode_id() + "......" + citydata.get(j).getStation_id());
                        break;
                    } else {
                        marker.setIcon(no_gas_logio2);
                    }
                }
            } else {
                marker.setIcon(no_gas_logio2);
            }
            LogUtils.log_e("覆盖物点击结束", "覆盖物点击结束");
            // This marker becomes the one the next click resets.
            lastMarker = marker;
            // isMarkerVisible is set only here and never cleared, so only the first click plays
            // the enter animation. Later clicks make the panel visible without it.
            if (isMarkerVisible) {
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
            // Chooses the setData variant with the same is_shop and stationtype mapping as
            // onDriveRouteSearched.
            if (ltcontent.size() > 4 && cityDataId.contains(ltcontent.get(3))) {// 合作列表晚到时，先画的普通点只有4项
                if (ltcontent.get(4).equals("1")) {
                    if (ltcontent.get(5).equals("1")) {
                        setData(ltcontent, true, "1", "1");
                    } else {
                        setData(ltcontent, true, "1", "2");
                    }
                } else {
                    if (ltcontent.get(5).equals("1")) {
                        setData(ltcontent, true, "2", "1");
                    } else {
                        setData(ltcontent, true, "2", "2");
                    }
                }
            } else {
                setData(ltcontent, false, "0", "0");
            }
        }
        // Returning false lets the map run its default marker handling as well.
        return false;
    }

    private String Station_id;
    private String shopid;
    private Boolean onClickMarkerFlag = false;
    private Boolean isMarkerVisible = false;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * @功能描述：地图移动结束后，以新的中心点重新搜索油站，并判断是否需要重新加载合作油站
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Runs only with a network. A finished move searches again around the new centre unless a
        // marker click caused it, and after the first move it also reverse-geocodes the centre.
        if (NetUtils.isOpenNetWork(mActivity)) {
            LogUtils.log_e("onCameraChangeFinish", "   onCameraChangeFinish  ");
            mTarget = aMap.getCameraPosition().target;
            zoomValue = aMap.getCameraPosition().zoom;
            // This compares object references, not coordinates.
            if (mTarget != mTarget1) {//再次判断地图是否变化
                if (!onClickMarkerFlag) {
                    // Uses the same global double-click guard as the buttons, so a move right
                    // after a click skips the search.
                    if (!PventQuickClick.isFastDoubleClick()) {
                        doSearchQuery(mTarget.latitude, mTarget.longitude, cityName);
                        if (currentADID) {
                            moveMapLat = "" + mTarget.latitude;
                            moveMapLng = "" + mTarget.longitude;
                            LatLonPoint latLonPoint = new LatLonPoint(mTarget.latitude, mTarget.longitude);
                            // Reverse-geocodes the new centre within 200 m using AMap coordinates.
                            // The result arrives in onRegeocodeSearched.
                            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                            geocoderSearch.getFromLocationAsyn(query);
                        } else {
                            currentADID = true;
                        }
                    }
                } else {
                    onClickMarkerFlag = false;
                }
            }
        }
    }

    private GeocodeSearch geocoderSearch;

    private void isallRoate() {
        // Loads the rotation animation, attaches it to the toggle icon and starts it.
        map_isall_roate = AnimationUtils.loadAnimation(getActivity(), R.anim.map_isall_roate);
        iv_map_isall.setAnimation(map_isall_roate);
        map_isall_roate.start();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides the panel, and the refuel button if it is showing, with the exit animation, once
        // per shown panel.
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

    private boolean popFlag = true;

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    private int drivingMode = 0;

    @Override
    public void onTouch(MotionEvent motionEvent) {
    }

    /**
     * @功能描述：如果方法内的参数animated=true，表示平滑移动到给定的视角位置。
     * 此方法内部也可以采用带有duration、callback 参数的方法，在指定的时间内执行平滑动画，并设置相应的响应函数。
     * 如果方法内的参数 animated=false，表示直接将参数直接传递到 moveCamera()，
     * 即直接移动到给定的视角位置。
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // animated is fixed to false, so this always calls moveCamera and never uses the callback.
        boolean animated = false;
        if (animated) {
            aMap.animateCamera(update, 1000, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must receive the fragment's resume. The map listeners are set up again only
        // when the app-wide flag asks for it.
        mapView.onResume();
        if (MyApplication.setUpMap) {
            setUpMap();
            LogUtils.log_e("home", "setUpMap() ");
        }
        LogUtils.log_e("onResume", "onResume");
        // Each resume checks for pending red packets and refreshes the prize count.
        queryGetcoupon();
        initShark();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location stops while the fragment is paused.
        deactivate();
        LogUtils.log_e("onPause", "NavigatFragment:onPause");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Checks for red packets again each time the fragment becomes visible after being hidden.
        if (!hidden) {
            // 页面显示
            queryGetcoupon();
        }
    }

    /**
     * -1 matches no location type, so a repeated-request fix that comes before any GPS, Wi-Fi or
     * cell fix goes to the final branch of onLocationChanged.
     */
    int locationFlag = -1;
    /**
     * False until the first accepted fix sets the starting zoom.
     */
    boolean locationCameraFlag;
    private Animation map_isall_roate;

    /**
     * @功能描述：方法必须重写---保存地图当前的状态.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    /**
     * @功能描述：方法必须重写----销毁地图
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 扫码之后的判断
     *
     * @param qrResult
     */
    public void setResultforQr(final String qrResult) {
        // The string "exception" marks a failed scan and shows a reminder dialog. Any other result
        // is posted to the server; offline, nothing happens.
        if (qrResult.equals("exception")) {
            final UICustomDialog2 uiDialog = new UICustomDialog2(mActivity, mActivity
                    .getString(R.string.reminder_content), "3");
            uiDialog.setCancelButton(R.string.reminder_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    uiDialog.hide();
                }
            });
            uiDialog.show();
        } else {
            if (NetUtils.isOpenNetWork(mActivity)) {
                // Shown before the request. Both the response path and the error path dismiss it.
                loadingDialog.show();
                OkHttpUtils.post()
                        .url("https://app1.service.example:448/interface/2.x/2.1.4/scancode.php")
                        .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                        .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                        .addParams("upuser", qrResult)
                        .addParams("osName", "Android")
                        .addParams("appVersion", NumberUtils.getAppVersionName(mActivity))
                        .addParams("timestamp", CommonUtils.get5Time())
                        .addParams("signature", MD5.md5(MD5_VALUE +
                                SharePreferenceUtils.getString(mActivity, "phone")
                                + SharePreferenceUtils.getString(mActivity, "loginkey") + qrResult + "Android" + NumberUtils.getAppVersionName(mActivity) + CommonUtils.getBackTime())).build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                loadingDialog.dismiss();
                                LogUtils.log_e("扫描", response);
                                getResult(response, qrResult);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                loadingDialog.dismiss();
                            }
                        });
            }
        }
    }

    private void getResult(String response, String qrResult) {
        ScanBean scan = JsonUtils.getBeanFromJson(response, ScanBean.class);
        if (scan == null) {
            ToastUtil.show(mActivity, R.string.service_error);
        } else if (scan.getCode().equals("1")) {
            ToastUtil.show(mActivity, scan.getDetail());
        } else if (scan.getCode().equals("2")) {
            if (!TextUtils.isEmpty(qrResult)
                    && (qrResult.startsWith("http://") || qrResult.startsWith("https://"))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(qrResult));
                startActivity(intent);
            }
        } else {
            ToastUtil.show(mActivity, scan.getDetail());
        }
    }

    /**
     * @功能描述：换肤（摇一摇图标）
     */
    public void initSink() {
        // Replaces the shake icon with the skinned drawable when skinning is on and the drawable
        // exists.
        if (SkinUtil.isIS_NEED_SKIN_FLAG()) {
            skinUtil = SkinUtil.getInstance(mActivity);
            Drawable home_cvs = skinUtil.getReresoutMipmap("shark");
            if (home_cvs != null) {
                iv_home_cvs.setImageDrawable(home_cvs);
            }
        }
    }

    /**
     * The click position indexes homeActivityListbean, so banner order must match that list. This
     * holds because both come from one response.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            Intent intent = new Intent(mActivity,
                    WebForActive.class);
            intent.putExtra("url", homeActivityListbean.get(position).getUrl());
            intent.putExtra("actititle", homeActivityListbean.get(position).getActivity());
            intent.putExtra("addtime", homeActivityListbean.get(position).getAddtime());
            intent.putExtra("id", homeActivityListbean.get(position).getId());
            intent.putExtra("content", homeActivityListbean.get(position).getContent());
            intent.putExtra("imgurl", homeActivityListbean.get(position).getImgurl());
            // The activity detail page is opened with fixed type "8", a title and the share flag
            // "1".
            intent.putExtra("type", "8");
            intent.putExtra("title", "活动详情");
            intent.putExtra("share", "1");
            startActivity(intent);

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            PicassoUtils.withUrlInfoImage(mActivity, imageURL, imageView);
        }

    };


    private Activity mActivity;


    /**
     * @功能描述：查询待领取红包，有则弹出领取框
     */
    private void queryGetcoupon() {
        // Runs only with the "islogin" flag. A successful response with at least one entry
        // constructs the red-packet alert with the whole bean. Errors are ignored.
        if (SharePreferenceUtils.getBoolean(mActivity, "islogin")) {
            OkHttpUtils.get().url("https://app1.service.example:448/interface/2.x/2.1.4/draw_couponlist.php")
                    .addParams("username", SharePreferenceUtils.getString(mActivity, "phone"))
                    .addParams("loginkey", SharePreferenceUtils.getString(mActivity, "loginkey"))
                    .addParams("type", "1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            HomeAlertGetRedPackBean beanFromJson = JsonUtils.getBeanFromJson(response, HomeAlertGetRedPackBean.class);
                            if (beanFromJson != null && "1".equals(beanFromJson.getCode())) {
                                if (beanFromJson.getList().size() > 0) {
                                    new HomeAlertGetRedPackge(mActivity, beanFromJson);
                                }
                            }
                        }
                    });
        }
    }

    @FMYNetReload(232)
    private void queyFanliList() {
        // Runs without a network check. A failure asks MyNetReceiver to reload with id 232,
        // matching the annotation.
        OkHttpUtils.get().url("https://app1.service.example:448/interface/2.x/2.1.4/loglist.php").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        MyNetReceiver.reLoadShopList(HomeFragment.this, 232);
                    }
                    @Override
                    public void onResponse(String response) {
                        LoginFanliListHomeBean beanFromJson = JsonUtils.getBeanFromJson(response, LoginFanliListHomeBean.class);
                        if (beanFromJson != null && "1".equals(beanFromJson.getCode())) {
                            String logtext = "";
                            // Puts a run of spaces before each item's text and joins them into one
                            // line for the scrolling text view.
                            for (LoginFanliListHomeBean.ListBean bean : beanFromJson.getList()) {
                                logtext = logtext + "                                          " + bean.getCentent();
                            }
                            tv_showlog_newhome.setText(logtext);
                        }
                    }
                });
    }


}
