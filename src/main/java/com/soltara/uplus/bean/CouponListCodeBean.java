/*
 * Holds a code, a detail message and two single coupon offers, ceremony and cash_eq, each an
 * object with an amount and a text. The two nested types have the same shape but are distinct, so
 * code that handles both must go through each type's own getters.
 */
package com.soltara.uplus.bean;

/**
 * Answer of couponlist.php for the pay screen: code, message and the two coupon offers (objects, not lists).
 */
public class CouponListCodeBean {
    private String code;
    private String detail;
    /**
     * Both offers are null until set, so a reader should check each one before using it, since
     * either may be absent.
     */
    private CeremonyBean ceremony;
    private CashEqBean cash_eq;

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

    public CeremonyBean getCeremony() {
        return ceremony;
    }

    public void setCeremony(CeremonyBean ceremony) {
        this.ceremony = ceremony;
    }

    public CashEqBean getCash_eq() {
        return cash_eq;
    }

    public void setCash_eq(CashEqBean cash_eq) {
        this.cash_eq = cash_eq;
    }

    /**
     * Gift coupon offer: amount and text.
     */
    public static class CeremonyBean {
        /**
         * couponprice is text and must be parsed before any arithmetic with a payment amount.
         */
        private String couponprice;
        private String centent;

        public String getCouponprice() {
            return couponprice;
        }

        public void setCouponprice(String couponprice) {
            this.couponprice = couponprice;
        }

        public String getCentent() {
            return centent;
        }

        public void setCentent(String centent) {
            this.centent = centent;
        }
    }

    /**
     * Cash coupon offer: amount and text.
     */
    public static class CashEqBean {
        /**
         * Same String amount as CeremonyBean.couponprice, and it needs the same parsing by
         * callers.
         */
        private String couponprice;
        private String centent;

        public String getCouponprice() {
            return couponprice;
        }

        public void setCouponprice(String couponprice) {
            this.couponprice = couponprice;
        }

        public String getCentent() {
            return centent;
        }

        public void setCentent(String centent) {
            this.centent = centent;
        }
    }
}
