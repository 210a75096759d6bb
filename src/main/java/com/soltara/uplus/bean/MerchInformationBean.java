/*
 * Wraps a merchant page in three levels. The outer bean holds a code and one DataArrayBean, which
 * holds the merchant's text fields, a page value and a list of ListBean products, each with text
 * fields and two lists of Strings. Reading a product goes through getDataArray(), then getList(),
 * then an index, and any step may return null if the setter at that level was never called. No
 * level copies, validates or computes anything.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of get_business.php (business_id): result code and the merchant's page (an object, not a list).
 */
public class MerchInformationBean {
    private String code;
    /**
     * This is a single object, not a list. If it is null there is nothing to show, so check it
     * before calling its getters.
     */
    private DataArrayBean dataArray;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataArrayBean getDataArray() {
        return dataArray;
    }

    public void setDataArray(DataArrayBean dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * Merchant page: name, logo, top picture, minimum, page count and products.
     */
    public static class DataArrayBean {
        private String business_name;
        private String business_logo;
        private String top_img;
        /**
         * min and page are text, so parse them before comparing them with a number, and treat null
         * as absent.
         */
        private String min;
        private String page;
        /**
         * Nothing here links page to the number of entries in this list.
         */
        private List<ListBean> list;

        public String getBusiness_name() {
            return business_name;
        }

        public void setBusiness_name(String business_name) {
            this.business_name = business_name;
        }

        public String getBusiness_logo() {
            return business_logo;
        }

        public void setBusiness_logo(String business_logo) {
            this.business_logo = business_logo;
        }

        public String getTop_img() {
            return top_img;
        }

        public void setTop_img(String top_img) {
            this.top_img = top_img;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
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
         * One product of the merchant.
         */
        public static class ListBean {
            private String product_id;
            private String product_name;
            /**
             * The price is text, so parse it before any arithmetic.
             */
            private String product_price;
            private String product_service;
            private String product_img;
            /**
             * product_brief_intro and product_specs are lists of separate Strings. Each stays null
             * until set, and its order is whatever order the caller's list had.
             */
            private List<String> product_brief_intro;
            private List<String> product_specs;

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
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

            public String getProduct_service() {
                return product_service;
            }

            public void setProduct_service(String product_service) {
                this.product_service = product_service;
            }

            public String getProduct_img() {
                return product_img;
            }

            public void setProduct_img(String product_img) {
                this.product_img = product_img;
            }

            public List<String> getProduct_brief_intro() {
                return product_brief_intro;
            }

            public void setProduct_brief_intro(List<String> product_brief_intro) {
                this.product_brief_intro = product_brief_intro;
            }

            public List<String> getProduct_specs() {
                return product_specs;
            }

            public void setProduct_specs(List<String> product_specs) {
                // Stores the given list itself, so the caller's later changes show through
                // getProduct_specs.
                this.product_specs = product_specs;
            }
        }
    }
}
