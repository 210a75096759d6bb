package com.soltara.uplus.bean;

/**
 * Answer of prize.php: result code and the coupon amount won, as a number.
 */
public class Prize {
    private String code;
    /**
     * This is a primitive double, so an unset coupon reads as 0.0, the same as a zero amount.
     */
    private double coupon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getCoupon() {
        return coupon;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }
}
