/*
 * Holds one shop row as six strings with plain getters and setters, no logic and no validation.
 */
package com.soltara.uplus.bean;

/**
 * One shop of a shop list.
 */
public class ShopListItemDataBean {
    private String shopimg;
    private String shop_name;
    private String address;
    private String stationtype;
    /**
     * The distance is text, so sorting shops by it needs parsing: a string sort would put "10"
     * before "9".
     */
    private String dist;
    /**
     * Kept as a string named min; nothing here gives it a unit or a range.
     */
    private String min;

    public String getShopimg() {
        return shopimg;
    }

    public void setShopimg(String shopimg) {
        this.shopimg = shopimg;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStationtype() {
        return stationtype;
    }

    public void setStationtype(String stationtype) {
        this.stationtype = stationtype;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
