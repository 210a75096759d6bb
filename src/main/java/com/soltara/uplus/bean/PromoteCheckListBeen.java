/*
 * Describes one coupon the user can pick: strings from the server plus a selected flag. The
 * strings only pass through setters and getters. selected starts false, as every Java boolean
 * field does, and changes only through setSelected, so a list screen can mark choices and read
 * them back across rows.
 */
package com.soltara.uplus.bean;

/**
 * One selectable coupon. selected is local UI state, not part of the response.
 */
public class PromoteCheckListBeen {
    private String couponid;
    private String title;
    /**
     * The money values price, cash and shop_price are strings, so they can be compared or added
     * only after parsing.
     */
    private String price;
    private String cash;
    private String shop_price;
    private String time;
    private String text1;
    private String text2;
    private String state;
    private String coupon_state;
    /**
     * False in every new instance, so a freshly built row reads as not chosen.
     */
    private boolean selected;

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

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only writer of selected, and no other member here clears it. Callers that allow a single
     * choice must reset the other rows themselves.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
