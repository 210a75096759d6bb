/*
 * Holds a code, a total amount and a list of nested ListBean coupons, each with an amount and a
 * title.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of draw_couponlist.php: result code, total coupon amount and the coupons to collect.
 */
public class HomeAlertGetRedPackBean {
    private String code;
    /**
     * couponprice is stored separately from the per-coupon prices, and nothing here checks that it
     * equals their sum.
     */
    private String couponprice;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(String couponprice) {
        this.couponprice = couponprice;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One coupon: amount and title.
     */
    public static class ListBean {
        /**
         * The amount is text, so parse it before adding.
         */
        private String price;
        private String title;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
