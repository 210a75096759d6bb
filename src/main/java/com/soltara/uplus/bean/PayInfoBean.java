/*
 * Holds one order's pay values as 22 Strings, each stored by its setter and returned by its
 * getter, with nothing checked, converted or derived. The request values and the order details
 * live in one object, so filling only one group leaves the other null. Every money amount is text,
 * so any sum, comparison or display format is left to the caller.
 */
package com.soltara.uplus.bean;

/**
 * Pay data of one order: the WeChat/Alipay request values and the order details shown afterwards.
 */
public class PayInfoBean {
    private String out_trade_no;
    private String partner;
    private String seller_id;
    private String service;
    private String packagename;
    private String noncestr;
    private String timestamp;
    /**
     * sign, noncestr and timestamp are stored exactly as set. Nothing here computes sign or checks
     * it against the other fields, so changing a field after setting sign does not update it.
     */
    private String sign;
    private String certificate_id;
    private String price_money;
    /**
     * price_money and total_fee are separate text values. Nothing here keeps them consistent with
     * each other or with fl_money, fp_money, uh_money and ub_money.
     */
    private String total_fee;
    private String fl_money;
    private String fp_money;
    /**
     * fp_state is text, not a boolean, so tests must compare its string value.
     */
    private String fp_state;
    private String uh_money;
    private String ub_money;
    private String carnumber;
    private String station_id;
    private String station_name;
    /**
     * time is kept as the given text, in whatever format it was set.
     */
    private String time;
    /**
     * Stored as a plain String and returned unchanged by getPassword.
     */
    private String password;
    /**
     * paytype is text, and the bean does not restrict it to any fixed set of values.
     */
    private String paytype;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCertificate_id() {
        return certificate_id;
    }

    public void setCertificate_id(String certificate_id) {
        this.certificate_id = certificate_id;
    }

    public String getPrice_money() {
        return price_money;
    }

    public void setPrice_money(String price_money) {
        this.price_money = price_money;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getFl_money() {
        return fl_money;
    }

    public void setFl_money(String fl_money) {
        this.fl_money = fl_money;
    }

    public String getFp_money() {
        return fp_money;
    }

    public void setFp_money(String fp_money) {
        this.fp_money = fp_money;
    }

    public String getFp_state() {
        return fp_state;
    }

    public void setFp_state(String fp_state) {
        this.fp_state = fp_state;
    }

    public String getUh_money() {
        return uh_money;
    }

    public void setUh_money(String uh_money) {
        this.uh_money = uh_money;
    }

    public String getUb_money() {
        return ub_money;
    }

    public void setUb_money(String ub_money) {
        this.ub_money = ub_money;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
