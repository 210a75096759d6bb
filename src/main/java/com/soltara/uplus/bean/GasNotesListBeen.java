/*
 * Stores one record's type, coupon id, time, station name and amount as five independent Strings,
 * with no validation between them.
 */
package com.soltara.uplus.bean;

/**
 * One gas coupon record.
 */
public class GasNotesListBeen {
    private String type;
    private String couponid;
    /**
     * addtime is stored as given, in whatever format the setter received.
     */
    private String addtime;
    private String stationname;
    /**
     * The amount is text, so parse it before summing records, and expect null if it was never set.
     */
    private String ucouponprice;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getUcouponprice() {
        return ucouponprice;
    }

    public void setUcouponprice(String ucouponprice) {
        this.ucouponprice = ucouponprice;
    }
}
