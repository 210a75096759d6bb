/*
 * Holds one coupon entry as three text values, each filled through its setter and read through its
 * getter, with no logic between them.
 */
package com.soltara.uplus.bean;

/**
 * One coupon on a gas certificate.
 */
public class GasCertificateBean {
    private String type;
    private String couponid;
    /**
     * The price is kept as text, so callers must parse it before doing any arithmetic with it.
     */
    private String price;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
