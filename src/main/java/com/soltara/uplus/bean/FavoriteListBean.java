/*
 * Five String fields for one goods entry, each with a getter and setter that store the value as
 * given.
 */
package com.soltara.uplus.bean;

/**
 * One favorite goods entry.
 */
public class FavoriteListBean {
    private String goodsid;
    private String goodsname;
    private String shopimg;
    /**
     * shopprice is text and must be parsed before any price arithmetic.
     */
    private String shopprice;
    /**
     * seckil is kept as a String like the other fields, and nothing here checks its value.
     */
    private String seckil;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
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
}
