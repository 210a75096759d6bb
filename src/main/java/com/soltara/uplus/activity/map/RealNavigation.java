/*
 * Shows a driving route between two points on an AMap map. initData parses the "start" and "end"
 * extras into coordinates, puts a marker on each, centres the camera on the start and sends an
 * asynchronous drive route query. The answer arrives in onDriveRouteSearched, which draws the
 * first returned path as one blue polyline or reports the failure in a toast. The lifecycle
 * overrides forward each activity event to the MapView.
 */
package com.soltara.uplus.activity.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.utils.LogUtils;
import com.soltara.uplus.utils.toast.ToastUtil;

/**
 * 路线导航：从起点到终点的驾车路线（extras "start"、"end" 均为 "lat,lng"）
 */
public class RealNavigation extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    private MapView mapView;
    private AMap aMap;
    private RouteSearch routeSearch;
    private LatLng startLatLng;
    private LatLng endLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, since window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_real_navigation);
        superData = new Object();
        // initView must run before mapView.onCreate, because initView is what assigns mapView.
        initView();
        // MapView must get onCreate before getMap() is called in initData.
        mapView.onCreate(savedInstanceState);
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.map_realnavigation);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        initTitle("路线导航", true, false);
        // If either extra is missing, toLatLng calls split on null and throws, so both extras must
        // be present when this activity starts.
        startLatLng = toLatLng(getIntent().getStringExtra("start"));
        endLatLng = toLatLng(getIntent().getStringExtra("end"));

        aMap = mapView.getMap();
        aMap.addMarker(new MarkerOptions().position(startLatLng).title("起点"));
        aMap.addMarker(new MarkerOptions().position(endLatLng).title("终点"));
        // Centres on the start at zoom 13; the camera is not fitted to include the end point.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 13));

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startLatLng.latitude, startLatLng.longitude),
                new LatLonPoint(endLatLng.latitude, endLatLng.longitude));
        // 驾车默认模式，无途经点、避让区域、避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * "lat,lng" → LatLng
     */
    private LatLng toLatLng(String latlng) {
        // Splits on the comma and parses each side with Double.valueOf, which ignores surrounding
        // spaces: "31.2, 121.5" gives latitude 31.2 and longitude 121.5. Without a comma, st has
        // one element and st[1] throws; a non-numeric part throws NumberFormatException.
        String[] st = latlng.split(",");
        return new LatLng(Double.valueOf(st[0]), Double.valueOf(st[1]));
    }

    @Override
    protected void baseOnClick(View v) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // Only the success code leads to drawing; a socket timeout, an invalid key and any other
        // code each get their own toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // A successful answer can still carry no paths, which is reported as no result instead
            // of being drawn.
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                // 把第一条路线的每一段折线连起来画在地图上
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                PolylineOptions polylineOptions = new PolylineOptions();
                // The start and end coordinates bracket the step points, so the line always
                // touches both markers even where the route's own first and last points lie off
                // them.
                polylineOptions.add(startLatLng);
                for (DriveStep step : drivePath.getSteps()) {
                    for (LatLonPoint point : step.getPolyline()) {
                        polylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }
                }
                polylineOptions.add(endLatLng);
                aMap.addPolyline(polylineOptions.width(12).color(Color.BLUE));
                LogUtils.log_e("驾车路径规划回调", "驾车路径规划回调");
            } else {
                ToastUtil.show(this, R.string.no_result);
            }
        } else if (rCode == AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION) {
            ToastUtil.show(this, R.string.error_network);
        } else if (rCode == AMapException.CODE_AMAP_INVALID_USER_KEY) {
            ToastUtil.show(this, R.string.error_key);
        } else {
            // For unlisted codes the number is appended to the error_other text, so the toast
            // shows which code came back.
            ToastUtil.show(this, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * This class only ever sends a drive query, so the bus, walk and ride callbacks stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    /**
     * MapView does not follow the activity lifecycle by itself; each of these overrides passes one
     * event on to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same Bundle that a later onCreate hands to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
