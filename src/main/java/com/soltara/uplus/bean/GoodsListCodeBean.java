/*
 * Holds a code and a list of nested ListBean goods, each with six text fields. The outer bean only
 * stores the list and never inspects it.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of shoplist.php: result code and the goods.
 */
public class GoodsListCodeBean {
    private String code;
    /**
     * Null until setList is called, so both an empty list and a missing one need handling.
     */
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One goods entry.
     */
    public static class ListBean {
        private String shopnum;
        private String shopid;
        private String shopimg;
        /**
         * shopprice and rebate are both text, so parse each before computing a discounted amount.
         */
        private String shopprice;
        /**
         * seckil is a String, not a boolean, so any flag test must compare its text.
         */
        private String seckil;
        private String rebate;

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

        public String getShopimg() {
            return shopimg;
        }

        public void setShopimg(String shopimg) {
            this.shopimg = shopimg;
        }

        public String getShopprice() {
            return shopprice;
        }

        public void setShopprice(String shopprice) {
            this.shopprice = shopprice;
        }

        public String getSeckil() {
            return seckil;
        }

        public void setSeckil(String seckil) {
            this.seckil = seckil;
        }

        public String getRebate() {
            return rebate;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }
    }
}
