/*
 * Plain mutable holder for twelve string fields, each with a getter returning what its setter last
 * stored, or null until it is set. Nothing is parsed or checked: code, price and the money fields
 * stay text, so a caller comparing code or adding amounts must convert and null-check them itself.
 */
package com.soltara.uplus.bean;

/**
 * Answer of usecoupon.php / usecoupon1.php: code, message and the paid order's amounts.
 */
public class UseYouJuanBeen {
    /**
     * Kept as text, so a success check such as comparing with "1" must be a string comparison
     * guarded against null.
     */
    private String code;
    private String detail;
    private String title;
    private String price;
    private String time;
    private String password;
    private String fanli;
    /**
     * The five money fields, fpmoney through xjmoney, are independent strings; none is derived
     * from price or from another, so any sum has to be computed by the caller.
     */
    private String fpmoney;
    private String uhmoney;
    private String ubmoney;
    private String ujmoney;
    private String xjmoney;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFanli() {
        return fanli;
    }

    public void setFanli(String fanli) {
        this.fanli = fanli;
    }

    public String getFpmoney() {
        return fpmoney;
    }

    public void setFpmoney(String fpmoney) {
        this.fpmoney = fpmoney;
    }

    public String getUhmoney() {
        return uhmoney;
    }

    public void setUhmoney(String uhmoney) {
        this.uhmoney = uhmoney;
    }

    public String getUbmoney() {
        return ubmoney;
    }

    public void setUbmoney(String ubmoney) {
        this.ubmoney = ubmoney;
    }

    public String getUjmoney() {
        return ujmoney;
    }

    public void setUjmoney(String ujmoney) {
        this.ujmoney = ujmoney;
    }

    public String getXjmoney() {
        return xjmoney;
    }

    public void setXjmoney(String xjmoney) {
        this.xjmoney = xjmoney;
    }
}
