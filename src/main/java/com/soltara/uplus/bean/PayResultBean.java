/*
 * Holds a code, a message, a state and an order number as Strings, plus a list of PayInfoBean
 * entries.
 */
package com.soltara.uplus.bean;

import java.util.List;

/**
 * Answer of unifiedorder.php / shopcash.php / shopumoneytiming.php: code, message, state, order number and pay data.
 */
public class PayResultBean {
    private String code;
    private String detail;
    private String state;
    /**
     * order is stored separately from each PayInfoBean's out_trade_no, and nothing here keeps the
     * two equal.
     */
    private String order;
    /**
     * Null until setList is called. Readers must also check that it is non-empty before taking the
     * first entry.
     */
    private List<PayInfoBean> list;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public List<PayInfoBean> getList() {
        return list;
    }

    public void setList(List<PayInfoBean> list) {
        this.list = list;
    }
}
