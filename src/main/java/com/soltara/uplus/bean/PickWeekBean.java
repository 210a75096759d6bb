/*
 * Holds the recommended-product reply as a string code plus a list of nested DataBean rows, each a
 * flat set of strings with plain accessors. The list field keeps whatever reference setData
 * receives, and getData returns that same reference, so changes made through either side are seen
 * by the other.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of recommend_product.php: result code and the recommended products (key data).
 */
public class PickWeekBean {
    private String code;
    /**
     * Null until setData runs, so readers should check it before iterating.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One recommended product.
     */
    public static class DataBean {
        private String product_id;
        private String business_id;
        /**
         * A string rather than a boolean, so whoever reads it must compare its value as text.
         */
        private String is_business;
        private String product_img;
        private String product_name;
        /**
         * The price is kept as text, so arithmetic needs an explicit parse, which fails on an
         * empty or non-numeric value.
         */
        private String product_price;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getBusiness_id() {
            return business_id;
        }

        public void setBusiness_id(String business_id) {
            this.business_id = business_id;
        }

        public String getIs_business() {
            return is_business;
        }

        public void setIs_business(String is_business) {
            this.is_business = is_business;
        }

        public String getProduct_img() {
            return product_img;
        }

        public void setProduct_img(String product_img) {
            this.product_img = product_img;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }
    }
}
