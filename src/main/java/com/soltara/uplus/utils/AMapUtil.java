/*
 * Small helpers for the AMap SDK: a distance formatter, and a converter from the map's LatLng to
 * the search API's LatLonPoint.
 */
package com.soltara.uplus.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图相关的小工具
 */
public class AMapUtil {

    /**
     * 距离转成好读的文字：不到 1 千米显示米，如 "850m"；否则显示千米，保留一位小数，如 "1.2km"
     *
     * @param lenMeter 距离（米）
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "m";
        }
        // Divides as a float before formatting, so 1234 m gives 1.234 and prints "1.2km";
        // String.format uses the default locale, so the decimal mark can differ.
        return String.format("%.1f", lenMeter / 1000f) + "km";
    }

    /**
     * 地图坐标 LatLng 转成搜索用的 LatLonPoint
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }
}
