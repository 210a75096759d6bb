/*
 * Shows a paged list of stations for one city around a given position, fetched from a remote
 * address-list endpoint. initData reads the city code and a "lat,lng" string from the launching
 * intent, builds the adapter over a shared list and requests page 1. Pull-down resets to page 1
 * and replaces the rows, while pull-up raises the page and appends. processGasListData parses each
 * response, switches between the content and empty panels, and allows pull-up only while the
 * current page is below the server's page count. A row tap opens Zhifu with the station id and the
 * coordinates once data is loaded and the user is logged in.
 */
package com.soltara.uplus.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.soltara.uplus.MyApplication;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.home.Zhifu;
import com.soltara.uplus.adapter.baseadapter.GasListAdapter;
import com.soltara.uplus.bean.GasListDataBean;
import com.soltara.uplus.bean.GasListItemDataBean;
import com.soltara.uplus.utils.CommonUtils;
import com.soltara.uplus.utils.JsonUtils;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.MD5;
import com.soltara.uplus.utils.NetUtils;
import com.soltara.uplus.utils.NumberUtils;
import com.soltara.uplus.utils.PventQuickClick;
import com.soltara.uplus.utils.toast.ToastUtil;
import com.soltara.uplus.view.PullToRefreshLayout;
import com.soltara.uplus.view.pullableview.PullableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * 导航列表
 */
public class GasList extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refresh_view_gas;
    private PullableListView lv_list_gas;
    private TextView tv_head_layout_right;
    /**
     * Last parsed response; it stays null until the first response arrives, and onItemClick
     * refuses taps while it is null.
     */
    GasListDataBean gasListDataBean;
    private GasListAdapter adapter;
    /**
     * The adapter holds this same list instance, so the clear and addAll calls below change what
     * the list shows.
     */
    private ArrayList<GasListItemDataBean> arrayListGasData;
    /**
     * True while the pending request is a pull-up load; it decides between append and replace, and
     * whether onError steps the page back.
     */
    private boolean isload;
    private LinearLayout ll_gaslist_content, ll_nogaslist_content;
    private String citynum;
    /**
     * Both come from the "latlng" extra; they are sent with every request and passed on to Zhifu.
     */
    private String lat, lng;
    //当前页
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onItemClick only launches Zhifu while superData is non-null.
        superData = new Object();
        setContentView(R.layout.activity_gas_list);
        // initView must run first, because initData writes to the header view and sets the list
        // adapter.
        initView();
        initData();
        setListener();
    }

    @Override
    protected void initView() {
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);
        lv_list_gas = (PullableListView) findViewById(R.id.lv_list_gas);
        refresh_view_gas = (PullToRefreshLayout) findViewById(R.id.refresh_view_gas);
        ll_gaslist_content = (LinearLayout) findViewById(R.id.ll_gaslist_content);
        ll_nogaslist_content = (LinearLayout) findViewById(R.id.ll_nogaslist_content);
    }

    @Override
    protected void setListener() {
        refresh_view_gas.setOnRefreshListener(this);
        tv_head_layout_right.setOnClickListener(this);
        lv_list_gas.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle("导航", true, false);
        tv_head_layout_right.setText("地图");
        citynum = getIntent().getStringExtra("citynum");
        String latlng = getIntent().getStringExtra("latlng");
        ArrayList arrayList = new ArrayList();
        // The extra must hold at least one comma: "31.2,121.4" gives lat "31.2" and lng "121.4",
        // and any parts after the second are ignored.
        String[] arr = latlng.split(",");
        for (int i = 0; i < arr.length; i++) {
            arrayList.add(arr[i]);
        }
        lat = (String) arrayList.get(0);
        lng = (String) arrayList.get(1);
        LogUtils.log_e("lat``````", lat);
        LogUtils.log_e("lng```````", lng);
        LogUtils.log_e("citynum```````", citynum);

        arrayListGasData = new ArrayList<>();
        // The adapter also receives the raw latlng string alongside the parsed values.
        adapter = new GasListAdapter(arrayListGasData, GasList.this, latlng);
        lv_list_gas.setAdapter(adapter);
        //获取地址列表
        requestGasListData(page);
    }

    /**
     * 获取地址列表
     */
    private void requestGasListData(int curpage) {
        if (NetUtils.isOpenNetWork(GasList.this)) {
            OkHttpUtils
                    .post()
                    .url("https://api.fuel-service.example:448/app_interface/2.x/2.1.4/addresslist.php")
                    .addParams("citynum", citynum)
                    .addParams("lat", lat)
                    .addParams("lng", lng)
                    .addParams("page", curpage + "")
                    .addParams("osName", "Android")
                    .addParams("appVersion", NumberUtils.getAppVersionName(GasList.this))
                    .addParams("timestamp", CommonUtils.get5Time())
                    .addParams("signature", MD5.md5("SIGN_KEY_PLACEHOLDER" +
                            citynum + lat + lng + curpage + "Android" + NumberUtils.getAppVersionName(GasList.this) + CommonUtils.getBackTime()))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.logE("当前城市合作油站列表addresslist", response);
                            // The callback does not know whether a refresh or a load started it,
                            // so both indicators are finished.
                            refresh_view_gas.refreshFinish(0);
                            refresh_view_gas.loadmoreFinish(0);
                            processGasListData(response);
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            refresh_view_gas.refreshFinish(0);
                            refresh_view_gas.loadmoreFinish(0);
                            // A failed pull-up undoes its increment, so the same page is asked for
                            // again: if page 3 fails, page drops to 2 and the next onLoadMore
                            // requests 3.
                            if (isload) {
                                page--;
                            }
                            ToastUtil.show(GasList.this, R.string.service_error);
                        }
                    });
        } else {
            ToastUtil.show(GasList.this, R.string.make_you_net);
        }
    }

    /**
     * 解析
     */
    private void processGasListData(String response) {
        gasListDataBean = JsonUtils.getBeanFromJson(response, GasListDataBean.class);
        // Only code "1" counts as success; any other code hides the list and shows the empty
        // panel.
        if (gasListDataBean.getCode().equals("1")) {
            ll_gaslist_content.setVisibility(View.VISIBLE);
            if (gasListDataBean.getList() != null) {
                // On a refresh the old rows are removed first; a null list keeps the rows already
                // shown.
                if (!isload) {
                    arrayListGasData.clear();
                }
                arrayListGasData.addAll(gasListDataBean.getList());
                adapter.notifyData(arrayListGasData);
            }
            // The server's page field is the total page count. With a total of "3", current page 3
            // disables pull-up and page 2 enables it. A non-numeric value throws
            // NumberFormatException.
            int mpager = Integer.valueOf(gasListDataBean.getPage());
            if (page >= mpager) {
                lv_list_gas.setcanPullUp(false);
            } else {
                lv_list_gas.setcanPullUp(true);
            }
        } else {
            ll_gaslist_content.setVisibility(View.GONE);
            ll_nogaslist_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {

            // The right header button, labelled as a map, only closes this screen.
            case R.id.tv_head_layout_right:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that come too fast after the previous one are ignored.
        if (PventQuickClick.isFastDoubleClick()) {
        } else {
            // Needs both coordinates, a parsed response and a position that lies inside the loaded
            // rows.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ||
                    gasListDataBean == null ||
                    arrayListGasData.size() <= position) {
                ToastUtil.show(GasList.this, "未获取到您的位置，请稍后再试");
                return;
            }
            // When the user is not logged in, the tap does nothing.
            if (superData != null && MyApplication.isLogin(GasList.this)) {
                Intent intent = new Intent(GasList.this, Zhifu.class);
                intent.putExtra("stationid", arrayListGasData.get(position).getStation_id());
                //当前位置的经纬度，
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("intype", "1");
                startActivity(intent);
            }

        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh always starts over at page 1 and replaces the rows.
        isload = false;
        page = 1;
        requestGasListData(page);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isload = true;
        // The page is raised before the request, and onError lowers it again if the request fails.
        page++;
        requestGasListData(page);
    }

}
