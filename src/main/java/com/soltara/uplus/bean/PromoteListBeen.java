/*
 * Holds one coupon row as eleven string fields with matching getters and setters and no logic.
 * Nothing links the fields, so state, coupon_state and get_state are each read separately by
 * whoever shows the coupon.
 */
package com.soltara.uplus.bean;

/**
 * One coupon of PromotListCodeBeen.
 */
public class PromoteListBeen {
    /**
     * The identifier is text even when it is numeric, so matching must use equals, not a number
     * comparison.
     */
    private String couponid;
    private String title;
    private String price;
    /**
     * Both time and outtime are raw text, so ordering or expiry checks need parsing first.
     */
    private String time;
    private String outtime;
    private String text1;
    private String text2;
    private String state;
    private String coupon_state;
    /**
     * Held as a string, so any branching on it is a string comparison.
     */
    private String type;
    /**
     * Independent of state and coupon_state; setting one leaves the others unchanged.
     */
    private String get_state;

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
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

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCoupon_state() {
        return coupon_state;
    }

    public void setCoupon_state(String coupon_state) {
        this.coupon_state = coupon_state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGet_state() {
        return get_state;
    }

    public void setGet_state(String get_state) {
        this.get_state = get_state;
    }
}
