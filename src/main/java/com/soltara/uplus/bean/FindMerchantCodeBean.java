/*
 * Carries one page of merchant results: a code, a detail string, a page count and a list of nested
 * ListBean merchants. Every scalar is a String, so ids, coordinates, counts and amounts need
 * parsing by callers. The accessors return and store the objects they are given, lists included.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of shop_push.php / search_keywords.php: result code, detail, page count and the merchants.
 */
public class FindMerchantCodeBean {
    private String code;
    /**
     * detail has a getter but no setter, and nothing in this class assigns it, so it stays null
     * unless the field is written directly.
     */
    private String detail;
    private String page;
    /**
     * Null until setList runs.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One merchant. eltion is a list of strings.
     */
    public static class ListBean {
        /**
         * This ListBean is a different type from ActiveInfoBean.ListBean; where both are used, one
         * of them has to be named through its outer class.
         */
        private String shop_id;
        private String shop_name;
        private String business_id;
        private String min;
        private String imgurl;
        private String address;
        /**
         * lat and lng are strings such as "31.2"; a map position needs both parsed to doubles
         * first, and a blank value fails only at that point.
         */
        private String lat;
        private String lng;
        private String hot_line;
        private String rebate;
        private String coupon_state;
        private String trading;
        private String sales;
        /**
         * eltion is the only list field of a merchant; it can be null as well as empty, so a
         * reader that iterates it should check for null first.
         */
        private List<String> eltion;

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getBusiness_id() {
            return business_id;
        }

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getHot_line() {
            return hot_line;
        }

        public void setHot_line(String hot_line) {
            this.hot_line = hot_line;
        }

        public String getRebate() {
            return rebate;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }

        public String getCoupon_state() {
            return coupon_state;
        }

        public void setCoupon_state(String coupon_state) {
            this.coupon_state = coupon_state;
        }

        public String getTrading() {
            return trading;
        }

        public void setTrading(String trading) {
            this.trading = trading;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        /**
         * Returns the held list itself, so edits made through it show up in the bean.
         */
        public List<String> getEltion() {
            return eltion;
        }

        public void setEltion(List<String> eltion) {
            this.eltion = eltion;
        }
    }
}
