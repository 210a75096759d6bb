/*
 * Mutable holder of nineteen string fields, each with a getter returning what its setter last
 * stored, or null until it is set. No field is derived from another and nothing is converted, so
 * numeric-looking values such as umoney, exp or ye_money must be parsed by the reader, who also
 * has to allow for null. Underscored and mixed-case names such as umoney_on and promotion_Oil
 * appear verbatim in their accessor names.
 */
package com.soltara.uplus.bean;

/**
 * Answer of pc.php: the user's account, balance, promotion and level data, all as received.
 */
public class UserInfoBeen {
    private String code;
    private String detail;
    private String user;
    /**
     * umoney and umoney_on are separate strings; setting one never updates the other.
     */
    private String umoney;
    private String umoney_on;
    /**
     * The three promotion fields (plain, _Oil and _shop) are stored independently, with no link
     * between them.
     */
    private String promotion;
    private String promotion_Oil;
    private String promotion_shop;
    /**
     * The exp group, exp through exp_http, is held as seven unrelated strings; each stays text, so
     * any numeric use needs parsing first.
     */
    private String exp;
    private String exp_dn;
    private String exp_dj;
    private String exp_name;
    private String exp_centent;
    private String exp_img;
    private String exp_http;
    private String pc_img;
    /**
     * ye_money and ye_str sit side by side but are not tied together; nothing here checks that one
     * matches the other.
     */
    private String ye_money;
    private String ye_str;
    private String carnumber;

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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUmoney() {
        return umoney;
    }

    public void setUmoney(String umoney) {
        this.umoney = umoney;
    }

    public String getUmoney_on() {
        return umoney_on;
    }

    public void setUmoney_on(String umoney_on) {
        this.umoney_on = umoney_on;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPromotion_Oil() {
        return promotion_Oil;
    }

    public void setPromotion_Oil(String promotion_Oil) {
        this.promotion_Oil = promotion_Oil;
    }

    public String getPromotion_shop() {
        return promotion_shop;
    }

    public void setPromotion_shop(String promotion_shop) {
        this.promotion_shop = promotion_shop;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getExp_dn() {
        return exp_dn;
    }

    public void setExp_dn(String exp_dn) {
        this.exp_dn = exp_dn;
    }

    public String getExp_dj() {
        return exp_dj;
    }

    public void setExp_dj(String exp_dj) {
        this.exp_dj = exp_dj;
    }

    public String getExp_name() {
        return exp_name;
    }

    public void setExp_name(String exp_name) {
        this.exp_name = exp_name;
    }

    public String getExp_centent() {
        return exp_centent;
    }

    public void setExp_centent(String exp_centent) {
        this.exp_centent = exp_centent;
    }

    public String getExp_img() {
        return exp_img;
    }

    public void setExp_img(String exp_img) {
        this.exp_img = exp_img;
    }

    public String getExp_http() {
        return exp_http;
    }

    public void setExp_http(String exp_http) {
        this.exp_http = exp_http;
    }

    public String getPc_img() {
        return pc_img;
    }

    public void setPc_img(String pc_img) {
        this.pc_img = pc_img;
    }

    public String getYe_money() {
        return ye_money;
    }

    public void setYe_money(String ye_money) {
        this.ye_money = ye_money;
    }

    public String getYe_str() {
        return ye_str;
    }

    public void setYe_str(String ye_str) {
        this.ye_str = ye_str;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }
}
