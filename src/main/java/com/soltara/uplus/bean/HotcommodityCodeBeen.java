package com.soltara.uplus.bean;

import java.util.List;

/**
 * Mutable response holder with top-level String fields, a list of ShopImgListBean image entries
 * and a list of ListBean item entries. Both nested classes are static records of Strings, and
 * ListBean also holds a list of image strings. Every accessor stores or returns the reference as
 * is, with no copying, checks or defaults, so lists stay null until set. Nothing links the two
 * image sources: shop_img_list entries and each ListBean's own shop_img_id, shop_img_url and
 * shopimg are filled and read independently.
 */
public class HotcommodityCodeBeen {
    /**
     * rebate and fanli are separate String fields; nothing derives one from the other.
     */
    private String rebate;
    private String fanli;
    private String shop_postage;//配送方式
    private String shop_home;//售后保障
    private String shop_sales;//已售
    /**
     * Holds ShopImgListBean entries, each only an id and URL pair of Strings; getShop_img_list
     * returns this same list object.
     */
    private List<ShopImgListBean> shop_img_list;
    private String code;
    private String detail;
    private List<ListBean> list;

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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ShopImgListBean> getShop_img_list() {
        return shop_img_list;
    }

    public void setShop_img_list(List<ShopImgListBean> shop_img_list) {
        this.shop_img_list = shop_img_list;
    }

    /**
     * Static nested, so entries exist without an enclosing HotcommodityCodeBeen instance.
     */
    public static class ShopImgListBean {
        private String shop_img_id;
        private String shop_img_url;

        public String getShop_img_id() {
            return shop_img_id;
        }

        public void setShop_img_id(String shop_img_id) {
            this.shop_img_id = shop_img_id;
        }

        public String getShop_img_url() {
            return shop_img_url;
        }

        public void setShop_img_url(String shop_img_url) {
            this.shop_img_url = shop_img_url;
        }
    }

    /**
     * Static nested item record of fifteen fields: fourteen Strings and the shopimg list, which is
     * declared after the image accessors.
     */
    public static class ListBean {
        private String id;
        private String shopnum;
        private String shopid;
        /**
         * Seckillprice starts with a capital S, so anything keyed on the field name must use that
         * exact spelling, while the accessors use the usual getSeckillprice and setSeckillprice
         * form.
         */
        private String Seckillprice;
        /**
         * Prices are Strings, so a value like 9.90 is text and needs parsing before comparison or
         * arithmetic; compared as text, 10.00 sorts before 9.90.
         */
        private String shopprice;
        private String shopinfo;
        private String shop_privilege;
        private String shop_str;
        private String shopparameter;
        /**
         * shopexplain and shopexplains are two distinct fields that differ only by the trailing s;
         * each setter writes only its own field.
         */
        private String shopexplain;
        private String shopexplains;
        private String type;
        /**
         * These two repeat the ShopImgListBean field names but live on each item, so an item's
         * image data is kept apart from the outer shop_img_list.
         */
        private String shop_img_id;
        private String shop_img_url;

        public String getShop_img_id() {
            return shop_img_id;
        }

        public void setShop_img_id(String shop_img_id) {
            this.shop_img_id = shop_img_id;
        }

        public String getShop_img_url() {
            return shop_img_url;
        }

        public void setShop_img_url(String shop_img_url) {
            this.shop_img_url = shop_img_url;
        }

        /**
         * shopimg is a list of plain Strings, unlike the outer shop_img_list of beans; getShopimg
         * returns the stored list or null.
         */
        private List<String> shopimg;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getSeckillprice() {
            return Seckillprice;
        }

        public void setSeckillprice(String Seckillprice) {
            this.Seckillprice = Seckillprice;
        }

        public String getShopprice() {
            return shopprice;
        }

        public void setShopprice(String shopprice) {
            this.shopprice = shopprice;
        }

        public String getShopinfo() {
            return shopinfo;
        }

        public void setShopinfo(String shopinfo) {
            this.shopinfo = shopinfo;
        }

        public String getShop_privilege() {
            return shop_privilege;
        }

        public void setShop_privilege(String shop_privilege) {
            this.shop_privilege = shop_privilege;
        }

        public String getShop_str() {
            return shop_str;
        }

        public void setShop_str(String shop_str) {
            this.shop_str = shop_str;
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

        public String getShopexplains() {
            return shopexplains;
        }

        public void setShopexplains(String shopexplains) {
            this.shopexplains = shopexplains;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getShopimg() {
            return shopimg;
        }

        public void setShopimg(List<String> shopimg) {
            this.shopimg = shopimg;
        }
    }
}
