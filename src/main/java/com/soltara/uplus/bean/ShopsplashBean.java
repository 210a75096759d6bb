/*
 * Holds a shop payment reply as nine strings: code, message and the paid order's values, each with
 * a plain getter and setter. No field is computed from another, so the amounts price, umoney, cash
 * and fanli are never checked to add up.
 */
package com.soltara.uplus.bean;

/**
 * Answer of shopumoney.php / shoppay.php: code, message and the paid order's details.
 */
public class ShopsplashBean {
    private String code;
    private String detail;
    private String order;
    /**
     * The amounts are text, so any arithmetic on them needs parsing, which throws on empty or
     * non-numeric input.
     */
    private String price;
    private String addtime;
    private String umoney;
    private String cash;
    private String fanli;
    /**
     * Stored and returned exactly as set; this class never masks or clears it.
     */
    private String password;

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

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUmoney() {
        return umoney;
    }

    public void setUmoney(String umoney) {
        this.umoney = umoney;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getFanli() {
        return fanli;
    }

    public void setFanli(String fanli) {
        this.fanli = fanli;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
