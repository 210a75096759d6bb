/*
 * Wraps a station lookup result: a code and a message as text, three int limits, and a list of
 * MerchantInfo stations.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of assignid.php / distance.php / shopmin.php: code, message, pay limits and the stations.
 */
public class GasMerchantBean {
    private String code;
    private String detail;
    /**
     * These three counts are ints, unlike the String fields elsewhere. An unset value reads as 0
     * rather than null, so a limit of 0 cannot be told apart from a missing one.
     */
    private int station_mon_max;
    private int station_mon_min;
    private int couopon_amount;
    /**
     * Null until setList is called.
     */
    private List<MerchantInfo> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getStation_mon_max() {
        return station_mon_max;
    }

    public void setStation_mon_max(int station_mon_max) {
        this.station_mon_max = station_mon_max;
    }

    public int getStation_mon_min() {
        return station_mon_min;
    }

    public void setStation_mon_min(int station_mon_min) {
        this.station_mon_min = station_mon_min;
    }

    public int getCouopon_amount() {
        return couopon_amount;
    }

    public void setCouopon_amount(int couopon_amount) {
        this.couopon_amount = couopon_amount;
    }

    public List<MerchantInfo> getList() {
        return list;
    }

    public void setList(List<MerchantInfo> list) {
        this.list = list;
    }
}
