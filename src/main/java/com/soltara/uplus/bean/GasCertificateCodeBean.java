/*
 * Carries a certificate's result code, message, station, car, time and money values, plus a list
 * of GasCertificateBean coupons. Every field is a plain String or list, with no checks, conversion
 * or derived value.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of lsdh.php: the gas certificate and the coupons used on it.
 */
public class GasCertificateCodeBean {
    private String code;
    private String detail;
    private String station_name;
    private String uid;
    /**
     * price, cash and ub are all text, so any sum or comparison needs parsing first. An unset
     * value stays null rather than zero.
     */
    private String price;
    private String carnumber;
    private String addtime;
    private String cash;
    private String ub;
    /**
     * Stays null until setList is called, so callers must handle null as well as an empty list.
     */
    private List<GasCertificateBean> list;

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

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getUb() {
        return ub;
    }

    public void setUb(String ub) {
        this.ub = ub;
    }

    public List<GasCertificateBean> getList() {
        return list;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through getList.
     */
    public void setList(List<GasCertificateBean> list) {
        this.list = list;
    }
}
