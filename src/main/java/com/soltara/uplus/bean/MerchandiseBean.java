package com.soltara.uplus.bean;

import java.util.List;

/**
 * Mutable response holder nested three levels deep: a code and a detail String, one DataArrayBean,
 * and inside that a list of ListBean items. Every accessor stores or returns the reference as
 * given, with no copying, checks or defaults. Any nested object or list is therefore null until
 * its setter runs, so callers must null-test each step of the chain.
 */
public class MerchandiseBean {


    private String code;
    private String detail;
    /**
     * Despite its name, dataArray holds a single DataArrayBean object, not an array or list.
     */
    private DataArrayBean dataArray;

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

    public DataArrayBean getDataArray() {
        return dataArray;
    }

    public void setDataArray(DataArrayBean dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * Static nested group of nine String fields and two lists; shop_img_list here is a list of
     * plain Strings, unlike the bean list of the same name in HotcommodityCodeBeen.
     */
    public static class DataArrayBean {
        private String rebate;
        private String type;
        /**
         * is_crease is text, not a boolean; no allowed values are enforced.
         */
        private String is_crease;
        private String shopparameter;
        private String shopexplain;
        /**
         * fanli and rebate are separate fields, and shop_sales is text, so a count such as 120
         * must be parsed before arithmetic.
         */
        private String fanli;
        private String shop_sales;
        private String shop_home;
        private String shop_postage;
        private List<String> shop_img_list;
        private List<ListBean> list;

        public String getIs_crease() {
            return is_crease;
        }

        public void setIs_crease(String is_crease) {
            this.is_crease = is_crease;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRebate() {
            return rebate;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }

        public String getFanli() {
            return fanli;
        }

        public void setFanli(String fanli) {
            this.fanli = fanli;
        }

        public String getShopparameter() {
            return shopparameter;
        }

        public void setShopparameter(String shopparameter) {
            this.shopparameter = shopparameter;
        }

        public String getShopexplain() {
            return shopexplain;
        }

        public void setShopexplain(String shopexplain) {
            this.shopexplain = shopexplain;
        }

        public String getShop_postage() {
            return shop_postage;
        }

        public void setShop_postage(String shop_postage) {
            this.shop_postage = shop_postage;
        }

        public String getShop_home() {
            return shop_home;
        }

        public void setShop_home(String shop_home) {
            this.shop_home = shop_home;
        }

        public String getShop_sales() {
            return shop_sales;
        }

        public void setShop_sales(String shop_sales) {
            this.shop_sales = shop_sales;
        }

        public List<String> getShop_img_list() {
            return shop_img_list;
        }

        public void setShop_img_list(List<String> shop_img_list) {
            this.shop_img_list = shop_img_list;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Static nested item of four Strings plus a shopimg list of Strings, a reduced form of the
         * ListBean in HotcommodityCodeBeen with no id, type or descriptive fields.
         */
        public static class ListBean {
            private String shopid;
            /**
             * shopprice is a String, so text comparison misorders values: 10.00 sorts before 9.90
             * unless both are parsed first.
             */
            private String shopprice;
            private String shopnum;
            private String shop_str;
            private List<String> shopimg;

            public String getShopnum() {
                return shopnum;
            }

            public void setShopnum(String shopnum) {
                this.shopnum = shopnum;
            }

            public String getShopid() {
                return shopid;
            }

            public void setShopid(String shopid) {
                this.shopid = shopid;
            }

            public String getShopprice() {
                return shopprice;
            }

            public void setShopprice(String shopprice) {
                this.shopprice = shopprice;
            }

            public String getShop_str() {
                return shop_str;
            }

            public void setShop_str(String shop_str) {
                this.shop_str = shop_str;
            }

            /**
             * Returns the stored list itself, so changes a caller makes to it are seen by this
             * item.
             */
            public List<String> getShopimg() {
                return shopimg;
            }

            public void setShopimg(List<String> shopimg) {
                this.shopimg = shopimg;
            }
        }
    }
}
